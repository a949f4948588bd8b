/*
 * Bat box block that, at most once per night, may spawn one persistent bat tied to it. Random
 * ticks drive a per-night flag in the block state. Daytime ticks clear the flag. The first night
 * tick sets it before any check runs, then tests light, the bat count for this home, the nearby
 * crop score and a random chance. Last, it finds air near the box for the bat, whose home
 * BatEcology records.
 */
package dev.dalnevik.block;

import com.mojang.serialization.MapCodec;

import dev.dalnevik.config.Balance;
import dev.dalnevik.ecology.BatEcology;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class BatBoxBlock extends Block {
    /**
     * Set by the first night-time random tick and cleared by a daytime one; it lives in block
     * state, so it is saved with the block and sent to clients.
     */
    public static final BooleanProperty CHECKED_TONIGHT = BooleanProperty.create("checked_tonight");
    public static final MapCodec<BatBoxBlock> CODEC = simpleCodec(BatBoxBlock::new);

    public BatBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(CHECKED_TONIGHT, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHECKED_TONIGHT);
    }

    /**
     * floorMod keeps the time in 0..23999 even when the clock value is negative; ticks 0 to 12999
     * count as day, so 13000 onward is night.
     */
    private static boolean isDaytime(ServerLevel level) {
        long time = Math.floorMod(level.getOverworldClockTime(), 24_000L);
        return time < 13_000L;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The flag is cleared during the day so only one spawn attempt happens per night.
        if (isDaytime(level)) {
            if (state.getValue(CHECKED_TONIGHT)) {
                // UPDATE_CLIENTS sends the change to clients without neighbour updates.
                level.setBlock(pos, state.setValue(CHECKED_TONIGHT, false), Block.UPDATE_CLIENTS);
            }
            return;
        }
        if (state.getValue(CHECKED_TONIGHT)) {
            return;
        }
        // The flag is set before the checks below, so a night where light, crowding, crops or the
        // chance roll fails still uses up its one attempt.
        level.setBlock(pos, state.setValue(CHECKED_TONIGHT, true), Block.UPDATE_CLIENTS);

        if (level.getMaxLocalRawBrightness(pos, 15) > Balance.BAT_BOX_MAX_LIGHT) return;
        if (BatEcology.countBatsForHome(level, pos) >= Balance.MAX_BATS_PER_HOME) return;

        int farmScore = BatEcology.farmScore(level, pos, Balance.BAT_BOX_CROP_RADIUS);
        if (farmScore < Balance.BAT_BOX_MIN_CROP_SCORE) return;

        // Passes with probability 1 in BAT_BOX_NIGHTLY_ATTRACTION_CHANCE; a value of 4 would let
        // one in four nights that pass the earlier checks go on to spawn.
        if (random.nextInt(Balance.BAT_BOX_NIGHTLY_ATTRACTION_CHANCE) != 0) return;

        BlockPos spawnPos = findSpawnAir(level, pos, random);
        if (spawnPos == null) return;

        Bat bat = EntityTypes.BAT.create(level, EntitySpawnReason.EVENT);
        if (bat != null) {
            // Centres the bat on the block's X and Z and raises it 0.4 above the floor of the air
            // block; persistence keeps it from despawning like a wild bat.
            bat.setPos(spawnPos.getX() + 0.5D, spawnPos.getY() + 0.4D, spawnPos.getZ() + 0.5D);
            bat.setPersistenceRequired();
            BatEcology.assignHome(bat, pos);
            level.addFreshEntity(bat);
        }
    }

    /**
     * Tries the block below first, then 24 random spots where X and Z range over -3..3 and Y over
     * -3..1 (nextInt(5) - 3), then the block above, and returns null if none of these is air.
     */
    private static BlockPos findSpawnAir(ServerLevel level, BlockPos box, RandomSource random) {
        BlockPos below = box.below();
        if (level.getBlockState(below).isAir()) return below;

        for (int i = 0; i < 24; i++) {
            BlockPos candidate = box.offset(random.nextInt(7) - 3, random.nextInt(5) - 3, random.nextInt(7) - 3);
            if (level.getBlockState(candidate).isAir()) return candidate;
        }

        BlockPos above = box.above();
        return level.getBlockState(above).isAir() ? above : null;
    }
}
