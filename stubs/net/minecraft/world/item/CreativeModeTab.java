// Stand-in for the game's CreativeModeTab: a tab's own entries, then what the tab's modify-output listeners add.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private final List<ItemLike> entries;

    private CreativeModeTab(ResourceKey<CreativeModeTab> key, List<ItemLike> entries) {
        this.key = key;
        this.entries = entries;
    }

    static void register(String name, ItemLike... entries) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, new CreativeModeTab(key, List.of(entries)));
    }

    /** Builds the tab's item list anew, as the game does when a player opens it. */
    public List<ItemStack> buildContents() {
        List<ItemStack> contents = new ArrayList<>();
        // Duplicates are kept here; the game throws when a tab gets the same stack twice.
        Output output = item -> contents.add(new ItemStack(item));
        entries.forEach(output::accept);
        CreativeModeTabEvents.modifyOutputEvent(key).listeners().forEach(listener -> listener.modifyOutput(output));
        return contents;
    }

    public interface Output {
        void accept(ItemLike item);
    }
}
