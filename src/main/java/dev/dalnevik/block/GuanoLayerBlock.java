/*
 * Layered guano that stacks like snow layers but with its own support rule.
 */
package dev.dalnevik.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class GuanoLayerBlock extends SnowLayerBlock {
    public GuanoLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Replaces the inherited survival check: a layer stays only on a full stack of 8 guano layers
     * or on a block whose top face is sturdy.
     */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return (below.getBlock() == this && below.getValue(LAYERS) == 8) || below.isFaceSturdy(level, pos.below(), Direction.UP);
    }
}
