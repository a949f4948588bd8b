// Stand-in for the game's Items: the vanilla items the mod names, the block items a run needs, and the game's creative tabs.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item TUFF = block(Blocks.TUFF);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item MUD = block(Blocks.MUD);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item TORCH = block(Blocks.TORCH);
    public static final Item BEEHIVE = block(Blocks.BEEHIVE);
    public static final Item COMPOSTER = block(Blocks.COMPOSTER);
    public static final Item WHEAT_SEEDS = item("wheat_seeds");
    public static final Item WHEAT = item("wheat");
    public static final Item CARROT = item("carrot");
    public static final Item POTATO = item("potato");
    public static final Item POISONOUS_POTATO = item("poisonous_potato");
    public static final Item BEETROOT_SEEDS = item("beetroot_seeds");
    public static final Item BEETROOT = item("beetroot");
    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());
    public static final Item IRON_SHOVEL = register("iron_shovel", Item::new, new Item.Properties().durability(250));
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item STICK = item("stick");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    public static final Item SPIDER_EYE = item("spider_eye");
    public static final Item FERMENTED_SPIDER_EYE = item("fermented_spider_eye");
    public static final Item MAGMA_CREAM = item("magma_cream");
    public static final Item GLOW_INK_SAC = item("glow_ink_sac");
    public static final Item GLOW_LICHEN = item("glow_lichen");
    public static final Item RED_MUSHROOM = item("red_mushroom");
    public static final Item BROWN_MUSHROOM = item("brown_mushroom");
    public static final Item CRIMSON_FUNGUS = item("crimson_fungus");
    public static final Item WARPED_FUNGUS = item("warped_fungus");
    public static final Item CRIMSON_ROOTS = item("crimson_roots");
    public static final Item WARPED_ROOTS = item("warped_roots");
    public static final Item NETHER_SPROUTS = item("nether_sprouts");
    public static final Dyes DYE = new Dyes(item("red_dye"), item("brown_dye"), item("cyan_dye"));

    static {
        // These tabs hold only the items listed here, far fewer than the game's tabs.
        CreativeModeTab.register("functional_blocks", TORCH, COMPOSTER, BEEHIVE);
        CreativeModeTab.register("natural_blocks", GRASS_BLOCK, DIRT, STONE, TUFF, MUD, OAK_LOG);
        CreativeModeTab.register("ingredients", WHEAT, STICK, BONE_MEAL, SPIDER_EYE, ROTTEN_FLESH);
    }

    /** The dyes by colour, for the colours that the game's code here names. */
    public record Dyes(Item red, Item brown, Item cyan) {
    }

    private static Item item(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    /**
     * Only blocks given an item here have one, so Item.byBlock gives AIR for any other block,
     * where the game gives most blocks an item.
     */
    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).path(), properties -> new BlockItem(block, properties), new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    private Items() {
    }
}
