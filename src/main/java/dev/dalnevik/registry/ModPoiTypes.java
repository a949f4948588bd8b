/*
 * Registers two point-of-interest types, one for each bat home block, and both share one capacity
 * and search radius from Balance.
 */
package dev.dalnevik.registry;

import dev.dalnevik.config.Balance;

import net.fabricmc.fabric.api.object.builder.v1.world.poi.PoiHelper;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;

public final class ModPoiTypes {
    public static final ResourceKey<PoiType> BAT_ROOST_KEY =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ModIds.id("bat_roost"));
    public static final ResourceKey<PoiType> BAT_BOX_KEY =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ModIds.id("bat_box"));

    /**
     * The keys above reuse these ids, but these fields stay null until initialize assigns them.
     */
    public static PoiType BAT_ROOST;
    public static PoiType BAT_BOX;

    public static void initialize() {
        // MAX_BATS_PER_HOME is the ticket count, meaning how many occupants may claim one such
        // block.
        BAT_ROOST = PoiHelper.register(ModIds.id("bat_roost"), Balance.MAX_BATS_PER_HOME, Balance.HOME_SEARCH_RADIUS, ModBlocks.BAT_ROOST);
        BAT_BOX = PoiHelper.register(ModIds.id("bat_box"), Balance.MAX_BATS_PER_HOME, Balance.HOME_SEARCH_RADIUS, ModBlocks.BAT_BOX);
    }

    private ModPoiTypes() {
    }
}
