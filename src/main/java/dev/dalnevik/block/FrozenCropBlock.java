/*
 * Crop held at a fixed growth stage. Its state records the crop kind, and age defaults to 0. It
 * neither random-ticks nor accepts bone meal, so nothing in this class ever advances it.
 */
package dev.dalnevik.block;

import com.mojang.serialization.MapCodec;

import dev.dalnevik.ecology.CropKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class FrozenCropBlock extends CropBlock {
    public static final EnumProperty<CropKind> CROP = EnumProperty.create("crop", CropKind.class);
    public static final MapCodec<FrozenCropBlock> CODEC = simpleCodec(FrozenCropBlock::new);

    public FrozenCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(CROP, CropKind.WHEAT).setValue(AGE, 0));
    }

    @Override
    public MapCodec<FrozenCropBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(CROP);
    }

    /**
     * Returning false overrides CropBlock, which would tick until maximum age, so growth never
     * starts; the empty randomTick below covers any tick that still arrives.
     */
    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return false;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /**
     * Bone meal is rejected at both the target and the success check, and performBonemeal is
     * empty.
     */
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
     * Wheat seeds are returned whatever the CROP value.
     */
    @Override
    protected ItemLike getBaseSeedId() {
        return Items.WHEAT_SEEDS;
    }
}
