// Stand-in for the game's Bat: a small flier that rests hanging or flutters about at random.
package net.minecraft.world.entity.ambient;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class Bat extends Mob {
    private boolean resting;

    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public boolean isResting() {
        return resting;
    }

    public void setResting(boolean resting) {
        this.resting = resting;
    }

    /** Now and then a resting bat takes off, and a flying one turns to a new random heading. */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Wakes only by chance here; the game's bat also wakes near players or without a perch.
        if (resting) {
            if (level.getRandom().nextInt(200) == 0) {
                resting = false;
            }
            setDeltaMovement(Vec3.ZERO);
        } else if (level.getRandom().nextInt(30) == 0) {
            setDeltaMovement(new Vec3(level.getRandom().nextDouble() - 0.5, level.getRandom().nextDouble() - 0.4, level.getRandom().nextDouble() - 0.5).scale(0.2));
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("BatFlags", resting);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        resting = input.getBooleanOr("BatFlags", false);
    }
}
