// Stand-in for the game's Entity: position, movement, id, and the save hooks that subclasses extend.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public int tickCount;
    public boolean noPhysics;
    private final EntityType<?> type;
    private final Level level;
    private EntitySpawnReason spawnReason = EntitySpawnReason.LOAD;
    private int id;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private boolean invisible;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** One tick: counts up, takes the server's step, then moves by its velocity. */
    public void tick() {
        tickCount++;
        if (level instanceof ServerLevel serverLevel) {
            serverStep(serverLevel);
        }
        // Unlike the game, the entity then moves straight by its velocity, with no collision,
        // gravity or friction.
        position = position.add(deltaMovement);
    }

    protected void serverStep(ServerLevel level) {
    }

    public Level level() {
        return level;
    }

    public EntitySpawnReason getSpawnReason() {
        return spawnReason;
    }

    void setSpawnReason(EntitySpawnReason spawnReason) {
        this.spawnReason = spawnReason;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public float getBbHeight() {
        return type.height();
    }

    public AABB getBoundingBox() {
        double half = type.width() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + type.height(), position.z + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public double distanceToSqr(Vec3 other) {
        return position.distanceToSqr(other);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    /**
     * This only flags the entity as removed; the game's kill also takes it out of its level.
     */
    public void kill(ServerLevel level) {
        removed = true;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Saving as the game does it, through the save hooks; the type and id are kept by whoever saves. */
    public void saveWithoutId(ValueOutput output) {
        // Unlike the game, position, motion and rotation are neither saved nor loaded, only what
        // the subclass hooks write.
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }
}
