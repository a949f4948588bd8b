/*
 * Checks what happens when bat homes vanish, how guano layers are harvested and supported, and
 * what placed blocks drop. It also checks that every piece of bat state written by saving reloads
 * unchanged. Homes are read from the console's bats listing, and bat state through BatEcologyData
 * getters and setters.
 */
package dev.dalnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalnevik.entity.BatEcologyData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ambient.Bat;

import org.junit.jupiter.api.Test;

import standin.server.Console;

class BatHomeGuanoAndSaveTest {
    private final Console console = new Console(Console.DEFAULT_LAYERS);

    private String state(int x, int y) {
        return console.level().getBlockState(new BlockPos(x, y, 0)).toString();
    }

    /** Each bat as "id home", from the console's list. */
    private List<String> homes() {
        // For "bat 6 at ..., home 40 -58 0 (natural), resting" the regex gives "6 40 -58 0
        // (natural)".
        return console.execute("bats").lines().map(line -> line.replaceAll("bat (\\d+) at .*, home ([^,]*).*", "$1 $2")).toList();
    }

    @Test
    void aLostRoostKillsItsBatsAndALostBoxFreesThem() {
        // Roosts at 0 and 40 and boxes at 10 and 50, each given two bats: ids 2 and 3 at 0, 4 and
        // 5 at 10, 6 and 7 at 40, 8 and 9 at 50.
        console.execute("time set 1000", "setblock 0 -58 0 dalnevik:bat_roost", "setblock 10 -58 0 dalnevik:bat_box",
                "setblock 40 -58 0 dalnevik:bat_roost", "setblock 50 -58 0 dalnevik:bat_box");
        for (int x : new int[] {0, 10, 40, 50}) {
            console.execute("summon bat " + x + ".5 -59 0.5", "summon bat " + (x + 1) + ".5 -59 0.5");
        }
        // 220 ticks of day let the bats roost before the first roost and box are broken.
        console.execute("tick step 220", "break 0 -58 0", "break 10 -58 0");
        // Bats of the broken box are left at its centre, still resting but homeless.
        assertEquals(List.of("bat 4 at 10.5 -58.5 0.5, home none, resting", "bat 5 at 10.5 -58.5 0.5, home none, resting"),
                console.execute("bats").lines().limit(2).toList());
        // Bats 2 and 3 of the broken roost no longer appear in the list.
        assertEquals(List.of("4 none", "5 none", "6 40 -58 0 (natural)", "7 40 -58 0 (natural)", "8 50 -58 0", "9 50 -58 0"), homes());
        // Homes gone without a player breaking them are found out on the bats' next tick.
        console.execute("setblock 40 -58 0 minecraft:air", "setblock 50 -58 0 minecraft:air", "tick step 1");
        // Roost bats 6 and 7 disappear as well, and box bats 8 and 9 are homeless.
        assertEquals(List.of("4 none", "5 none", "8 none", "9 none"), homes());
        // A bat that roosted inside the lost box leaves it visible and colliding again.
        Bat freed = (Bat) console.level().getEntity(8);
        // All three roosting flags are cleared.
        assertEquals(List.of(false, false, false), List.of(freed.isInvisible(), freed.noPhysics, ((BatEcologyData) freed).dalnevik$isRoostingInside()));
    }

    @Test
    void survivalPlayersHarvestGuanoByTheLayerOrWholeWithSilkTouchAndOverharvestCostsABat() {
        // Piles of 3, 8, 8 and 5 layers in a row, plus a shovel for a survival harvest.
        console.execute("setblock 0 -60 0 dalnevik:guano_layer[layers=3]", "setblock 1 -60 0 dalnevik:guano_layer[layers=8]",
                "setblock 2 -60 0 dalnevik:guano_layer[layers=8]", "setblock 3 -60 0 dalnevik:guano_layer[layers=5]", "give minecraft:iron_shovel");
        // Without silk touch each layer drops one guano.
        assertEquals("Items near 0 -60 0: 3 dalnevik:guano", console.execute("break 0 -60 0", "items 0 -60 0"));
        assertEquals("Items near 1 -60 0: 8 dalnevik:guano", console.execute("break 1 -60 0", "items 1 -60 0"));
        console.execute("enchant silk_touch");
        // Silk touch on a full eight-layer pile gives one guano block.
        assertEquals("Items near 2 -60 0: 1 dalnevik:guano_block", console.execute("break 2 -60 0", "items 2 -60 0"));
        // Silk touch on a five-layer pile still drops the layers.
        assertEquals("Items near 3 -60 0: 5 dalnevik:guano", console.execute("break 3 -60 0", "items 3 -60 0"));

        // Two bats at box 100 need 6 layers within 12 blocks; 7 lie there.
        console.execute("setblock 100 -58 0 dalnevik:bat_box", "summon bat 100.5 -59 0.5", "summon bat 100.5 -59 1.5", "tick step 20",
                "setblock 100 -60 3 dalnevik:guano_layer[layers=4]", "setblock 101 -60 3 dalnevik:guano_layer[layers=2]", "setblock 102 -60 3 dalnevik:guano_layer");
        // Taking the single layer leaves 6, still enough for both bats.
        console.execute("break 102 -60 3");
        assertEquals(2, homes().stream().filter(home -> home.endsWith("100 -58 0")).count());
        // Taking two more leaves 4, under the 6 needed, and one bat is lost.
        console.execute("break 101 -60 3");
        assertEquals(1, homes().stream().filter(home -> home.endsWith("100 -58 0")).count());

        // In creative the refilled 4-layer pile is broken to nothing, drops no items and costs no
        // further bat.
        console.execute("gamemode creative", "setblock 100 -60 3 dalnevik:guano_layer[layers=4]", "break 100 -60 3");
        assertEquals("Items near 100 -60 3: none", console.execute("items 100 -60 3"));
        assertEquals(1, homes().size());
    }

    @Test
    void placedBlocksDropThemselvesFromTheirLootTablesAndTheRoostNothing() {
        // Placed two blocks apart at x 0, 2, 4 and 6, each broken at once in survival.
        String[] blocks = {"dalnevik:bat_box", "dalnevik:mushroom_farm", "dalnevik:guano_block", "dalnevik:bat_roost"};
        for (int x = 0; x < blocks.length; x++) {
            console.execute("setblock " + 2 * x + " -60 0 " + blocks[x], "break " + 2 * x + " -60 0");
        }
        // One listing takes in all four spots, and the roost adds nothing to it.
        assertEquals("Items near 3 -60 0: 1 dalnevik:bat_box, 1 dalnevik:mushroom_farm, 1 dalnevik:guano_block", console.execute("items 3 -60 0 4"));
        // A creative break of a box drops nothing.
        console.execute("gamemode creative", "setblock 20 -60 0 dalnevik:bat_box", "break 20 -60 0");
        assertEquals("Items near 20 -60 0: none", console.execute("items 20 -60 0"));
    }

    @Test
    void aGuanoLayerStandsOnASturdyBlockOrFullGuanoAndFallsWhenItsSupportGoes() {
        // Two layers rest on an eight-layer pile, and one layer rests on stone.
        console.execute("setblock 0 -60 0 dalnevik:guano_layer[layers=8]", "setblock 0 -59 0 dalnevik:guano_layer[layers=2]",
                "setblock 2 -60 0 dalnevik:guano_layer", "setblock 2 -61 0 minecraft:stone");
        // Both stand as placed.
        assertEquals("dalnevik:guano_layer[layers=2]", state(0, -59));
        assertEquals("dalnevik:guano_layer[layers=1]", state(2, -60));
        // With only seven layers beneath, the upper pile no longer stands and turns to air.
        console.execute("setblock 0 -60 0 dalnevik:guano_layer[layers=7]");
        assertEquals("minecraft:air", state(0, -59));
        // Breaking the block under the pile and swapping the stone for farmland leave both piles
        // without support.
        console.execute("break 0 -61 0", "setblock 2 -61 0 minecraft:farmland");
        assertEquals(List.of("minecraft:air", "minecraft:air"), List.of(state(0, -60), state(2, -60)));
    }

    private static List<Object> saved(Bat bat) {
        BatEcologyData data = (BatEcologyData) bat;
        // Gathers all eleven values in a fixed order, so two bats compare equal only when every
        // value matches.
        return List.of(data.dalnevik$getHome(), data.dalnevik$isNaturalHome(), data.dalnevik$getFoodLastSeen(), data.dalnevik$getBreedingCooldown(),
                data.dalnevik$getLoveTicks(), data.dalnevik$fedThisNight(), data.dalnevik$getFeedingsThisNight(), data.dalnevik$getPendingGuano(),
                data.dalnevik$getForageHoverTicks(), data.dalnevik$isRoostingInside(), data.dalnevik$getReturnHomeTicks());
    }

    @Test
    void aBatSavedAndLoadedKeepsItsHomeFoodMemoryCooldownsAndNightCounters() {
        console.execute("summon bat 0.5 -59 0.5");
        Bat bat = (Bat) console.level().getEntity(2);
        BatEcologyData data = (BatEcologyData) bat;
        // Each field gets a distinct, non-zero or true value, so one lost on reload would show.
        data.dalnevik$setHome(new BlockPos(3, -58, 4));
        data.dalnevik$setNaturalHome(true);
        data.dalnevik$setFoodLastSeen(new BlockPos(-7, -60, 8));
        data.dalnevik$setBreedingCooldown(5400);
        data.dalnevik$setLoveTicks(120);
        data.dalnevik$setFedThisNight(true);
        data.dalnevik$setFeedingsThisNight(3);
        data.dalnevik$setPendingGuano(2);
        data.dalnevik$setForageHoverTicks(9);
        data.dalnevik$setRoostingInside(true);
        data.dalnevik$setReturnHomeTicks(17);
        // The reply starts with "2: ", which is cut off to leave only the saved data.
        String saved = console.execute("data get entity 2").substring("2: ".length());
        // That data, passed to a summon, creates bat 3 with the same state at another spot.
        assertEquals("Summoned bat 3", console.execute("summon bat 5.5 -59 0.5 " + saved));
        // Every value read back from bat 3 must equal bat 2's.
        assertEquals(saved(bat), saved((Bat) console.level().getEntity(3)));
    }
}
