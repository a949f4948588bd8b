/*
 * Checks the mushroom farm block: planting an empty farm with a culture item, growth to progress 7
 * on random ticks, and accelerator items that may advance one stage. It also covers harvesting
 * when ripe and which items each kind drops. Each test places farms at height -60 and reads their
 * states back as strings.
 */
package dev.dalnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

import standin.server.Console;

class MushroomFarmTest {
    private final Console console = new Console(Console.DEFAULT_LAYERS);

    private String state(int x) {
        return console.level().getBlockState(new BlockPos(x, -60, 0)).toString();
    }

    @Test
    void cultureItemsPlantAnEmptyFarmAndOtherItemsPass() {
        console.execute("setblock 0 -60 0 dalnevik:mushroom_farm", "setblock 1 -60 0 dalnevik:mushroom_farm");
        // A stick is not a culture and leaves the farm empty.
        assertEquals("Used 1 minecraft:stick on 0 -60 0: PASS, holding 1 minecraft:stick", console.execute("give minecraft:stick", "use 0 -60 0"));
        assertEquals("dalnevik:mushroom_farm[fungus=empty,progress=0]", state(0));
        // A red mushroom plants the farm, with one of the two used up in survival.
        assertEquals("Used 2 minecraft:red_mushroom on 0 -60 0: SUCCESS, holding 1 minecraft:red_mushroom", console.execute("give minecraft:red_mushroom 2", "use 0 -60 0"));
        assertEquals("dalnevik:mushroom_farm[fungus=red_mushroom,progress=0]", state(0));
        // In creative the fungus used to plant is kept.
        assertTrue(console.execute("gamemode creative", "give minecraft:warped_fungus", "use 1 -60 0").endsWith("holding 1 minecraft:warped_fungus"));
        assertEquals("dalnevik:mushroom_farm[fungus=warped_fungus,progress=0]", state(1));
    }

    @Test
    void plantedFarmsGrowToSevenOnRandomTicksAndEmptyOnesNever() {
        // A brown-mushroom farm and an empty one, under 4096 random tick speed for 200 ticks.
        console.execute("setblock 0 -60 0 dalnevik:mushroom_farm[fungus=brown_mushroom]", "setblock 1 -60 0 dalnevik:mushroom_farm",
                "gamerule randomTickSpeed 4096", "tick step 200");
        // The planted one stops at 7.
        assertEquals("dalnevik:mushroom_farm[fungus=brown_mushroom,progress=7]", state(0));
        // The empty one never moves.
        assertEquals("dalnevik:mushroom_farm[fungus=empty,progress=0]", state(1));
    }

    @Test
    void acceleratorsAreUsedUpAndAdvanceOneStageWithTheirOwnChance() {
        // The chance for each item to advance a farm by one stage.
        Map<String, Double> chances = Map.of("minecraft:rotten_flesh", 0.85, "minecraft:oak_log", 0.55, "minecraft:stick", 0.25);
        chances.forEach((item, chance) -> {
            int advanced = 0;
            for (int i = 0; i < 400; i++) {
                // Each round resets the farm to progress 5 and gives one item.
                console.execute("setblock 0 -60 0 dalnevik:mushroom_farm[fungus=glow_lichen,progress=5]", "give " + item);
                // The item is used up even when the farm does not advance.
                assertTrue(console.execute("use 0 -60 0").endsWith("SUCCESS, holding 0 minecraft:air"));
                advanced += state(0).endsWith("progress=6]") ? 1 : 0;
            }
            // Measured over 400 tries to within 0.1. For rotten flesh, 0.85 expects about 340
            // advances and passes anywhere from 300 to 380.
            assertEquals(chance, advanced / 400.0, 0.1, item);
        });
    }

    @Test
    void aRipeFarmHarvestsWithAnyHandAndStartsAgain() {
        console.execute("setblock 0 -60 0 dalnevik:mushroom_farm[fungus=crimson_fungus,progress=7]", "setblock 2 -60 0 dalnevik:mushroom_farm[fungus=red_mushroom,progress=7]");
        // An empty hand harvests 2 to 4 crimson fungus, with any other drops after them.
        assertTrue(console.execute("use 0 -60 0", "items 0 -60 0").matches("Items near 0 -60 0: [2-4] minecraft:crimson_fungus.*"));
        // Harvesting resets progress but keeps the kind.
        assertEquals("dalnevik:mushroom_farm[fungus=crimson_fungus,progress=0]", state(0));
        // A stick also harvests a ripe farm and is not used up.
        assertTrue(console.execute("give minecraft:stick", "use 2 -60 0").endsWith("SUCCESS, holding 1 minecraft:stick"));
        assertEquals("dalnevik:mushroom_farm[fungus=red_mushroom,progress=0]", state(2));
    }

    @Test
    void eachKindDropsItsCultureAndItsOwnChanceDrops() {
        Map<String, String> drops = Map.of(
                "red_mushroom", "red_dye red_mushroom spider_eye",
                "brown_mushroom", "brown_dye brown_mushroom fermented_spider_eye",
                "crimson_fungus", "crimson_fungus crimson_roots magma_cream red_dye",
                "warped_fungus", "cyan_dye nether_sprouts warped_fungus warped_roots",
                "glow_lichen", "glow_ink_sac glow_lichen");
        // Each kind gets its own x, two apart, in whatever order the map yields.
        int x = 0;
        for (Map.Entry<String, String> kind : drops.entrySet()) {
            x += 2;
            // 200 harvests in one spot so that even rare drops appear.
            for (int i = 0; i < 200; i++) {
                console.execute("setblock " + x + " -60 0 dalnevik:mushroom_farm[fungus=" + kind.getKey() + ",progress=7]", "use " + x + " -60 0");
            }
            // Takes item names from the listing with counts and the minecraft: prefix stripped.
            // The TreeSet sorts them, so each expected list is written in alphabetical order.
            Set<String> seen = Arrays.stream(console.execute("items " + x + " -60 0").split(": ")[1].split(", "))
                    .map(stack -> stack.replaceAll("^\\d+ minecraft:", "")).collect(Collectors.toCollection(TreeSet::new));
            assertEquals(kind.getValue(), String.join(" ", seen), kind.getKey());
        }
    }
}
