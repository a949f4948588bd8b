// Stand-in for the game's BlockTags: the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Only two flowers here, unlike the game's flowers tag, which holds many.
     */
    public static final TagKey<Block> FLOWERS = TagKey.of("flowers", Blocks.DANDELION, Blocks.POPPY);
    public static final TagKey<Block> BASE_STONE_OVERWORLD = TagKey.of("base_stone_overworld", Blocks.STONE, Blocks.TUFF);

    private BlockTags() {
    }
}
