/*
 * Registers the guano item when the class is first loaded, and once initialize runs, lists it in
 * the built-in ingredients creative tab. The item is built with its id already set, so its
 * properties carry the same key it is registered under.
 */
package dev.dalnevik.registry;

import dev.dalnevik.item.GuanoItem;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class ModItems {
    /**
     * ModIds.item is called twice with the same path, so setId and the registry receive equal
     * keys.
     */
    public static final Item GUANO = register(
            ModIds.item("guano"),
            new GuanoItem(new Item.Properties().setId(ModIds.item("guano")))
    );

    private static Item register(ResourceKey<Item> key, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    public static void initialize() {
        CreativeModeTabEvents.modifyOutputEvent(vanillaTab("ingredients")).register(output -> output.accept(GUANO));
    }

    private static ResourceKey<CreativeModeTab> vanillaTab(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }

    private ModItems() {
    }
}
