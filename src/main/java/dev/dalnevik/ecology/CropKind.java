/*
 * Names the four vanilla crops. Each kind is tied to its vanilla crop block, the item that plants
 * it, and a lowercase serialized name, which lets it serve as a StringRepresentable value such as
 * a block-state property. fromState maps a block state back to a kind, and age and maxAge read
 * growth through CropBlock.
 */
package dev.dalnevik.ecology;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public enum CropKind implements StringRepresentable {
    WHEAT("wheat", Blocks.WHEAT, Items.WHEAT_SEEDS),
    CARROT("carrot", Blocks.CARROTS, Items.CARROT),
    POTATO("potato", Blocks.POTATOES, Items.POTATO),
    BEETROOT("beetroot", Blocks.BEETROOTS, Items.BEETROOT_SEEDS);

    private final String name;
    private final Block cropBlock;
    private final Item plantingItem;

    CropKind(String name, Block cropBlock, Item plantingItem) {
        this.name = name;
        this.cropBlock = cropBlock;
        this.plantingItem = plantingItem;
    }

    public Block cropBlock() {
        return cropBlock;
    }

    public Item plantingItem() {
        return plantingItem;
    }

    public BlockState plantedState() {
        return cropBlock.defaultBlockState();
    }

    /**
     * Matching is by block alone, so a crop at any age maps to its kind. Any other block,
     * including frozen and bolted crops, gives null, which callers must check.
     */
    public static CropKind fromState(BlockState state) {
        if (state.is(Blocks.WHEAT)) {
            return WHEAT;
        }
        if (state.is(Blocks.CARROTS)) {
            return CARROT;
        }
        if (state.is(Blocks.POTATOES)) {
            return POTATO;
        }
        if (state.is(Blocks.BEETROOTS)) {
            return BEETROOT;
        }
        return null;
    }

    /**
     * Reads the age from the given state, not from this kind's block, and returns 0 for a state
     * whose block is not a CropBlock.
     */
    public int age(BlockState state) {
        return state.getBlock() instanceof CropBlock crop ? crop.getAge(state) : 0;
    }

    /**
     * The cast holds for all four constants because each vanilla block extends CropBlock. Wheat,
     * carrots and potatoes top out at 7, beetroot at 3.
     */
    public int maxAge() {
        return ((CropBlock) this.cropBlock).getMaxAge();
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
