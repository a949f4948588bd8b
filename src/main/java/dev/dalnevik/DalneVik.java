/*
 * Mod entry point: when the loader calls onInitialize, it runs each setup step once in a fixed
 * order, with blocks first, then point-of-interest types and items, then crop, bat and
 * world-generation hooks.
 */
package dev.dalnevik;

import dev.dalnevik.ecology.BatEcology;
import dev.dalnevik.ecology.CropEcology;
import dev.dalnevik.ecology.WorldGenerationHandler;
import dev.dalnevik.registry.ModBlocks;
import dev.dalnevik.registry.ModItems;
import dev.dalnevik.registry.ModPoiTypes;

import net.fabricmc.api.ModInitializer;

public final class DalneVik implements ModInitializer {
    public static final String MOD_ID = "dalnevik";

    @Override
    public void onInitialize() {
        ModBlocks.initialize();
        ModPoiTypes.initialize();
        ModItems.initialize();
        CropEcology.initialize();
        BatEcology.initialize();
        WorldGenerationHandler.initialize();
    }
}
