// Stand-in for the game's Mob: a living entity with its own server step, a target and persistence; hostile ones hunt.
package net.minecraft.world.entity;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    private boolean persistenceRequired;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void serverStep(ServerLevel level) {
        // Hunting is built in here; in the game each mob's own goals pick its targets.
        if (this instanceof Enemy) {
            hunt(level);
        }
        customServerAiStep(level);
    }

    /**
     * A hostile mob keeps a target while it can attack it, else takes the nearest living entity
     * within 16 blocks that it can attack and that is not hostile itself; it closes in and hits the
     * target once a second when within 2 blocks. Without a target it slows to a stop.
     */
    private void hunt(ServerLevel level) {
        if (target != null && !canAttack(target)) {
            target = null;
        }
        if (target == null) {
            target = level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(16.0), entity -> !(entity instanceof Enemy) && canAttack(entity))
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        }
        Vec3 toTarget = target == null ? Vec3.ZERO : target.position().subtract(position());
        setDeltaMovement(getDeltaMovement().scale(0.5).add(toTarget.lengthSqr() > 0.01 ? toTarget.normalize().scale(0.15) : Vec3.ZERO));
        if (target != null && toTarget.lengthSqr() < 4.0 && tickCount % 20 == 0) {
            target.hurtServer(level, level.damageSources().mobAttack(this), 2.0F);
        }
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    public boolean canAttack(LivingEntity target) {
        return target.isAlive() && target != this;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
    }
}
