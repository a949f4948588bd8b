/*
 * Creates and registers the mod's seven blocks as static fields, so every registration happens
 * when the class is first loaded, and then lists some of their items in built-in creative tabs.
 * Each field hands a key, a constructor and properties copied from a vanilla block to
 * registerNoItem, which tags the properties with the key, builds the block and registers it.
 * registerWithItem does the same and then registers a BlockItem under the matching item key.
 * Because the fields are set during class loading, the first call to initialize finds every item
 * already registered.
 */
package dev.dalnevik.registry;

import dev.dalnevik.block.BatBoxBlock;
import dev.dalnevik.block.BatRoostBlock;
import dev.dalnevik.block.BoltedCropBlock;
import dev.dalnevik.block.FrozenCropBlock;
import dev.dalnevik.block.GuanoLayerBlock;
import dev.dalnevik.block.MushroomFarmBlock;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.references.BlockItemId;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

public final class ModBlocks {
    /**
     * No item and no loot table, so breaking it drops nothing; PushReaction.BLOCK keeps pistons
     * from moving it, and strength 1.8 sets both hardness and blast resistance.
     */
    public static final Block BAT_ROOST = registerNoItem(
            ModIds.block("bat_roost"),
            BatRoostBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.TUFF)
                    .strength(1.8F)
                    .pushReaction(PushReaction.BLOCK)
                    .noLootTable()
    );

    public static final Block BAT_BOX = registerWithItem(
            ModIds.blockItem("bat_box"),
            BatBoxBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.BEEHIVE).randomTicks()
    );

    /**
     * Like the roost, it has no block item and drops nothing.
     */
    public static final Block GUANO_LAYER = registerNoItem(
            ModIds.block("guano_layer"),
            GuanoLayerBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.SNOW).noLootTable()
    );

    public static final Block GUANO_BLOCK = registerWithItem(
            ModIds.blockItem("guano_block"),
            Block::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.MUD)
                    .strength(0.5F)
                    .sound(SoundType.MUD)
    );

    public static final Block MUSHROOM_FARM = registerWithItem(
            ModIds.blockItem("mushroom_farm"),
            MushroomFarmBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.COMPOSTER).randomTicks()
    );

    /**
     * Both crop blocks copy wheat's properties but get no item and no loot table.
     */
    public static final Block FROZEN_CROP = registerNoItem(
            ModIds.block("frozen_crop"),
            FrozenCropBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT).noLootTable()
    );

    public static final Block BOLTED_CROP = registerNoItem(
            ModIds.block("bolted_crop"),
            BoltedCropBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT).randomTicks().noLootTable()
    );

    private static Block registerNoItem(
            ResourceKey<Block> key,
            Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties properties
    ) {
        // setId has to come before the factory because the block constructor expects its id on the
        // properties; the same key then names it in the block registry.
        Block block = factory.apply(properties.setId(key));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }

    private static Block registerWithItem(
            BlockItemId id,
            Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties properties
    ) {
        Block block = registerNoItem(id.block(), factory, properties);
        // The item is registered under the item half of the same BlockItemId, and
        // useBlockDescriptionPrefix gives it the block's translation key instead of an item one.
        BlockItem item = new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix().setId(id.item()));
        Registry.register(BuiltInRegistries.ITEM, id.item(), item);
        return block;
    }

    public static void initialize() {
        // asItem returns the BlockItem from registerWithItem, so only blocks built with an item
        // are listed in these tabs.
        CreativeModeTabEvents.modifyOutputEvent(vanillaTab("functional_blocks")).register(output -> {
            output.accept(BAT_BOX.asItem());
            output.accept(MUSHROOM_FARM.asItem());
        });
        CreativeModeTabEvents.modifyOutputEvent(vanillaTab("natural_blocks")).register(output -> output.accept(GUANO_BLOCK.asItem()));
    }

    /**
     * Uses the default namespace, so "functional_blocks" resolves to a built-in tab id, not one
     * under "dalnevik".
     */
    private static ResourceKey<CreativeModeTab> vanillaTab(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }

    private ModBlocks() {
    }
}
