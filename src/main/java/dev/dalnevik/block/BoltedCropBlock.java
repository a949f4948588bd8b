/*
 * Fully grown crop that does not grow further but seeds copies of its own crop kind onto nearby
 * empty farmland. Its state holds the crop kind next to the inherited age, which defaults to the
 * maximum. Random ticks drive the spreading, and bone meal does nothing.
 */
package dev.dalnevik.block;

import com.mojang.serialization.MapCodec;

import dev.dalnevik.config.Balance;
import dev.dalnevik.ecology.CropKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class BoltedCropBlock extends CropBlock {
    public static final EnumProperty<CropKind> CROP = EnumProperty.create("crop", CropKind.class);
    public static final MapCodec<BoltedCropBlock> CODEC = simpleCodec(BoltedCropBlock::new);

    public BoltedCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(CROP, CropKind.WHEAT).setValue(AGE, this.getMaxAge()));
    }

    @Override
    public MapCodec<BoltedCropBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(CROP);
    }

    /**
     * CropBlock ticks only below maximum age, and this block starts at maximum age, so the
     * override keeps spreading ticks coming.
     */
    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Each random tick spreads with probability 1 in BOLTED_SPREAD_RANDOM_TICK_CHANCE.
        if (random.nextInt(Balance.BOLTED_SPREAD_RANDOM_TICK_CHANCE) != 0) return;
        CropKind crop = state.getValue(CROP);
        // Offsets fall in -R..R on each horizontal axis; with a radius of 2, nextInt(5) - 2 yields
        // -2..2, a 5 by 5 square around the crop.
        int dx = random.nextInt(Balance.BOLTED_SPREAD_RADIUS * 2 + 1) - Balance.BOLTED_SPREAD_RADIUS;
        int dz = random.nextInt(Balance.BOLTED_SPREAD_RADIUS * 2 + 1) - Balance.BOLTED_SPREAD_RADIUS;
        // Skips the crop's own column, where the plant spot is this crop itself.
        if (dx == 0 && dz == 0) return;

        // Farmland is sought one block below this crop's level and the plant goes in the air right
        // above it, so spreading stays at the same height and misses fields a block higher or
        // lower.
        BlockPos farmlandPos = pos.offset(dx, -1, dz);
        BlockPos plantPos = farmlandPos.above();
        if (level.getBlockState(farmlandPos).is(Blocks.FARMLAND) && level.getBlockState(plantPos).isAir()) {
            // UPDATE_ALL notifies neighbours as well as clients, so the new plant is checked and
            // shown at once.
            level.setBlock(plantPos, crop.plantedState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return false;
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return false;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
    }

    /**
     * Wheat seeds are returned for every crop kind.
     */
    @Override
    protected ItemLike getBaseSeedId() {
        return Items.WHEAT_SEEDS;
    }
}
