// Stand-in for the game's Mob: a living entity with its own server step, a target and persistence.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
    private boolean persistenceRequired;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void serverStep(ServerLevel level) {
        customServerAiStep(level);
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
        output.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
    }
}
