/*
 * Checks the crop additions through commands. Shears turn a growing crop into a frozen crop that
 * keeps its age and kind, and mature crops bolt on random ticks or with bone meal and guano.
 * Bolted crops spread to nearby farmland, and broken crops drop set items. Block states are read
 * back as strings at height -60.
 */
package dev.dalnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

import standin.server.Console;

class CropEcologyTest {
    private final Console console = new Console(Console.DEFAULT_LAYERS);

    private String state(int x, int z) {
        return console.level().getBlockState(new BlockPos(x, -60, z)).toString();
    }

    @Test
    void shearsFreezeACropAtItsAgeAndPassOnOtherBlocks() {
        // Wheat at age 3 and beetroots at age 2.
        console.execute("setblock 0 -60 0 minecraft:wheat[age=3]", "setblock 1 -60 0 minecraft:beetroots[age=2]", "give minecraft:shears");
        // Freezing costs the shears one point of damage, and the shears are kept.
        assertEquals("Used 1 minecraft:shears on 0 -60 0: SUCCESS, holding 1 minecraft:shears (damage 1)", console.execute("use 0 -60 0"));
        assertEquals("dalnevik:frozen_crop[age=3,crop=wheat]", state(0, 0));
        console.execute("use 1 -60 0");
        // The kind is named beetroot, although the block is beetroots.
        assertEquals("dalnevik:frozen_crop[age=2,crop=beetroot]", state(1, 0));
        // Used on the ground below, the shears pass and take no damage; the existing 2 damage is
        // from the two crops.
        assertEquals("Used 1 minecraft:shears (damage 2) on 0 -61 0: PASS, holding 1 minecraft:shears (damage 2)", console.execute("use 0 -61 0"));
    }

    @Test
    void frozenCropNeitherGrowsNorTakesBoneMeal() {
        // 4096 random tick speed over 100 ticks would grow any normal crop, and a bone meal is
        // given for the use below.
        console.execute("setblock 0 -60 0 dalnevik:frozen_crop[age=2,crop=carrot]", "gamerule randomTickSpeed 4096", "tick step 100", "give minecraft:bone_meal");
        // The bone meal passes and is kept.
        assertEquals("Used 1 minecraft:bone_meal on 0 -60 0: PASS, holding 1 minecraft:bone_meal", console.execute("use 0 -60 0"));
        assertEquals("dalnevik:frozen_crop[age=2,crop=carrot]", state(0, 0));
    }

    @Test
    void matureCropsBoltOnRandomTicks() {
        // Age 7 for wheat and 3 for beetroots are their top ages, and random ticks turn them into
        // bolted crops at that same age.
        console.execute("setblock 0 -60 0 minecraft:wheat[age=7]", "setblock 1 -60 0 minecraft:beetroots[age=3]", "gamerule randomTickSpeed 4096", "tick step 200");
        assertEquals("dalnevik:bolted_crop[age=7,crop=wheat]", state(0, 0));
        assertEquals("dalnevik:bolted_crop[age=3,crop=beetroot]", state(1, 0));
    }

    @Test
    void boneMealAndGuanoBoltMatureCropsAndGrowYoungOnes() {
        console.execute("setblock 0 -60 0 minecraft:wheat[age=7]", "setblock 1 -60 0 minecraft:carrots", "setblock 2 -60 0 minecraft:beetroots[age=3]");
        // Bone meal on mature wheat bolts it rather than growing it.
        console.execute("give minecraft:bone_meal 2", "use 0 -60 0");
        assertEquals("dalnevik:bolted_crop[age=7,crop=wheat]", state(0, 0));
        // One guano is used on the age-0 carrots, and a level event is reported first.
        assertEquals("level event 1505 at 1 -60 0\nUsed 3 dalnevik:guano on 1 -60 0: SUCCESS_SERVER, holding 2 dalnevik:guano",
                console.execute("give dalnevik:guano 3", "use 1 -60 0"));
        // That one use lifts the carrots to an age from 2 to 5.
        assertTrue(state(1, 0).matches("minecraft:carrots\\[age=[2-5]]"), state(1, 0));
        // A mature beetroot bolts as well.
        console.execute("use 2 -60 0");
        assertEquals("dalnevik:bolted_crop[age=3,crop=beetroot]", state(2, 0));
    }

    @Test
    void boltedCropReseedsEmptyFarmlandOneLevelDownAndTakesNoBoneMeal() {
        // A 5x5 farmland square with one dirt corner and a bolted carrot in the middle.
        console.execute("fill -2 -61 -2 2 -61 2 minecraft:farmland", "setblock 2 -61 2 minecraft:dirt", "setblock 0 -60 0 dalnevik:bolted_crop[crop=carrot]");
        // Bone meal is refused.
        assertTrue(console.execute("give minecraft:bone_meal", "use 0 -60 0").contains(": PASS"));
        console.execute("gamerule randomTickSpeed 4096", "tick step 150");
        // Some cell other than the centre now holds a carrot block.
        assertTrue(IntStream.rangeClosed(-2, 2).anyMatch(x -> IntStream.rangeClosed(-2, 2).anyMatch(z -> (x != 0 || z != 0) && state(x, z).contains("carrot"))));
        // The dirt corner gets nothing.
        assertEquals("minecraft:air", state(2, 2));
    }

    @Test
    void brokenCropsDropForSurvivalPlayersOnly() {
        console.execute("setblock 0 -60 0 minecraft:wheat[age=7]", "setblock 2 -60 0 dalnevik:frozen_crop[age=7,crop=wheat]",
                "setblock 4 -60 0 dalnevik:frozen_crop[age=1,crop=beetroot]", "setblock 6 -60 0 dalnevik:bolted_crop[crop=potato]",
                "setblock 8 -60 0 minecraft:wheat[age=6]");
        // Breaking mature wheat in survival leaves air and drops one or two wheat.
        assertEquals("Broke minecraft:wheat[age=7] at 0 -60 0", console.execute("break 0 -60 0"));
        assertEquals("minecraft:air", state(0, 0));
        assertTrue(console.execute("items 0 -60 0").matches("Items near 0 -60 0: [12] minecraft:wheat"));
        // Frozen mature wheat drops exactly one wheat and two seeds.
        assertEquals("Items near 2 -60 0: 1 minecraft:wheat, 2 minecraft:wheat_seeds", console.execute("break 2 -60 0", "items 2 -60 0"));
        // Frozen young beetroot drops one seed.
        assertEquals("Items near 4 -60 0: 1 minecraft:beetroot_seeds", console.execute("break 4 -60 0", "items 4 -60 0"));
        // A bolted potato drops 2 to 4 poisonous potatoes, with at most one plain potato.
        assertTrue(console.execute("break 6 -60 0", "items 6 -60 0").matches("Items near 6 -60 0: (1 minecraft:potato, )?[2-4] minecraft:poisonous_potato"));
        // Wheat at age 6 drops nothing.
        assertEquals("Items near 8 -60 0: none", console.execute("break 8 -60 0", "items 8 -60 0"));
        console.execute("gamemode creative", "setblock 10 -60 0 minecraft:wheat[age=7]", "setblock 12 -60 0 dalnevik:frozen_crop[age=7,crop=wheat]");
        // In creative, neither a mature nor a frozen crop drops anything around x 11, between the
        // two.
        assertEquals("Items near 11 -60 0: none", console.execute("break 10 -60 0", "break 12 -60 0", "items 11 -60 0 1"));
    }
}
