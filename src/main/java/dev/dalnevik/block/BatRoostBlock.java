/*
 * A plain block with no state or behaviour beyond the base Block; its codec rebuilds it from block
 * properties alone.
 */
package dev.dalnevik.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class BatRoostBlock extends Block {
    public static final MapCodec<BatRoostBlock> CODEC = simpleCodec(BatRoostBlock::new);

    public BatRoostBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
