/*
 * Checks that the mod's blocks, items and point-of-interest types are registered, and that the bat
 * mixin is applied. It also checks that a placed mushroom farm starts empty and that the creative
 * tabs list the mod's items after the listed vanilla entries.
 */
package dev.dalnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalnevik.block.BatBoxBlock;
import dev.dalnevik.entity.BatEcologyData;
import dev.dalnevik.registry.ModBlocks;
import dev.dalnevik.registry.ModIds;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.village.poi.PoiType;

import org.junit.jupiter.api.Test;

import standin.server.Console;

class ModStartTest {
    @Test
    void entrypointRegistersTheModAndTheMixinsApply() {
        // Each block id must resolve in the block registry, with the block name as the failure
        // message.
        for (String block : List.of("bat_roost", "bat_box", "guano_layer", "guano_block", "mushroom_farm", "frozen_crop", "bolted_crop")) {
            assertNotNull(BuiltInRegistries.BLOCK.getValue(ModIds.id(block)), block);
        }
        // Only four of the blocks have items; the roost and both crop blocks are left out.
        for (String item : List.of("bat_box", "guano_block", "mushroom_farm", "guano")) {
            assertNotNull(BuiltInRegistries.ITEM.getValue(ModIds.id(item)), item);
        }
        PoiType roost = BuiltInRegistries.POINT_OF_INTEREST_TYPE.getValue(ModIds.id("bat_roost"));
        PoiType box = BuiltInRegistries.POINT_OF_INTEREST_TYPE.getValue(ModIds.id("bat_box"));
        assertTrue(roost.is(ModBlocks.BAT_ROOST.defaultBlockState()));
        // The box type must also match a box with checked_tonight set, so a box marked during the
        // night still counts as a point of interest.
        assertTrue(box.is(ModBlocks.BAT_BOX.defaultBlockState().setValue(BatBoxBlock.CHECKED_TONIGHT, true)));

        Console console = new Console(Console.DEFAULT_LAYERS);
        // A bat made through its entity type implements BatEcologyData, which holds only once the
        // mixin is applied.
        assertInstanceOf(BatEcologyData.class, EntityTypes.BAT.create(console.level(), EntitySpawnReason.COMMAND));
        assertEquals("Changed the block at 0 -60 0", console.execute("setblock 0 -60 0 dalnevik:mushroom_farm"));
        assertEquals("0 -60 0: dalnevik:mushroom_farm[fungus=empty,progress=0]", console.execute("data get block 0 -60 0"));
    }

    @Test
    void creativeTabsListTheModsItemsAfterTheirOwnEntries() {
        Console console = new Console(Console.DEFAULT_LAYERS);
        // The mod's two functional blocks come after the beehive, at the end of the tab.
        assertEquals("functional_blocks: minecraft:torch, minecraft:composter, minecraft:beehive, dalnevik:bat_box, dalnevik:mushroom_farm",
                console.execute("tab functional_blocks"));
        // The guano block ends the natural blocks tab after oak logs, and guano ends the
        // ingredients tab.
        assertTrue(console.execute("tab natural_blocks").endsWith("minecraft:oak_log, dalnevik:guano_block"));
        assertTrue(console.execute("tab ingredients").endsWith("minecraft:rotten_flesh, dalnevik:guano"));
    }
}
