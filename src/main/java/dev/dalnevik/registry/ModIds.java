package dev.dalnevik.registry;

import dev.dalnevik.DalneVik;

import net.minecraft.core.registries.Registries;
import net.minecraft.references.BlockItemId;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModIds {
    /**
     * Every id made here lives in the "dalnevik" namespace.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(DalneVik.MOD_ID, path);
    }

    public static ResourceKey<Block> block(String path) {
        return ResourceKey.create(Registries.BLOCK, id(path));
    }

    public static ResourceKey<Item> item(String path) {
        return ResourceKey.create(Registries.ITEM, id(path));
    }

    /**
     * The same identifier names both the block and its item, so for example "bat_box" yields
     * dalnevik:bat_box in the block and item registries.
     */
    public static BlockItemId blockItem(String path) {
        Identifier identifier = id(path);
        return BlockItemId.create(identifier, identifier);
    }

    private ModIds() {
    }
}
