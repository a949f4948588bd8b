/*
 * Checks how bats pick and use homes. It covers dark boxes over farms drawing bats over many
 * nights, homeless bats taking the nearest home with room, and bats roosting inside by day and
 * feeding at night. It also covers the guano they leave at dawn. Block states are read back as
 * strings, bats are found in a box around a column position, and their extra state is read through
 * the BatEcologyData interface that bats are cast to.
 */
package dev.dalnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalnevik.entity.BatEcologyData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.server.Console;

class BatEcologyTest {
    private final Console console = new Console(Console.DEFAULT_LAYERS);

    private String state(int x, int y, int z) {
        return console.level().getBlockState(new BlockPos(x, y, z)).toString();
    }

    private List<Bat> batsNear(int x, int radius) {
        // The box is one block at (x, -58, 0) grown by radius on every side, so batsNear(0, 16)
        // covers x from -16 to 17 and does not reach the box at 32.
        return console.level().getEntitiesOfClass(Bat.class, new AABB(new BlockPos(x, -58, 0)).inflate(radius), bat -> true);
    }

    private static BatEcologyData data(Bat bat) {
        return (BatEcologyData) bat;
    }

    @Test
    void darkBoxOverAFarmAttractsAboutOneBatInSixteenNightsAndNoneWhenLitBarrenOrFull() {
        // Farms of 8 and 7 farmland; a torch 9 blocks off gives box 32 block light 5.
        console.execute("fill 0 -61 3 7 -61 3 minecraft:farmland", "setblock 0 -58 0 dalnevik:bat_box",
                "fill 32 -61 3 39 -61 3 minecraft:farmland", "setblock 32 -58 0 dalnevik:bat_box", "setblock 41 -58 0 minecraft:torch",
                "fill 64 -61 3 70 -61 3 minecraft:farmland", "setblock 64 -58 0 dalnevik:bat_box",
                "fill 96 -61 3 103 -61 3 minecraft:farmland", "setblock 96 -58 0 dalnevik:bat_box",
                // Dripstone where the dawn scan for a happy home starts keeps that scan short.
                "fill -24 -60 -24 120 -60 -24 minecraft:pointed_dripstone");
        // Eight bats for box 96, which must neither lose them nor draw more.
        for (int i = 0; i < 8; i++) {
            console.execute("summon bat 96.5 -59 0.5");
        }
        // The first 20 ticks let those bats settle at box 96, and randomTickSpeed 4096 makes the
        // boxes' random ticks come within a few ticks.
        console.execute("tick step 20", "gamerule randomTickSpeed 4096", "time set 13000", "tick step 10");
        // During the night box 0 marks itself checked.
        assertEquals("dalnevik:bat_box[checked_tonight=true]", state(0, -58, 0));
        console.execute("time set 1000", "tick step 10");
        // By day the mark is cleared.
        assertEquals("dalnevik:bat_box[checked_tonight=false]", state(0, -58, 0));
        int lastNightWithFewerThanEight = 0;
        // 160 nights of 3 ticks each; at about one bat in sixteen nights, box 0's area would stay
        // below eight bats long past night 30.
        for (int night = 1; night <= 160; night++) {
            console.execute("time set 13000", "tick step 3", "time set 1000", "tick step 3");
            // Records the latest night on which box 0's area still held fewer than eight bats.
            lastNightWithFewerThanEight = batsNear(0, 16).size() < 8 ? night : lastNightWithFewerThanEight;
        }
        List<Bat> attracted = batsNear(0, 16);
        // Some bats must have come, but slowly enough that the area still had fewer than eight
        // after night 30.
        assertTrue(!attracted.isEmpty() && lastNightWithFewerThanEight > 30, attracted.size() + " bats; fewer than 8 until night " + lastNightWithFewerThanEight);
        attracted.forEach(bat -> assertEquals(new BlockPos(0, -58, 0), data(bat).dalnevik$getHome()));
        attracted.forEach(bat -> assertFalse(data(bat).dalnevik$isNaturalHome()));
        // The lit box and the seven-farmland box stay empty, and box 96 still has exactly its
        // eight.
        assertEquals(0, batsNear(32, 16).size());
        assertEquals(0, batsNear(64, 16).size());
        assertEquals(8, batsNear(96, 16).size());
    }

    @Test
    void homelessBatsTakeTheNearestHomeWithRoomWithin32Blocks() {
        console.execute("setblock 0 -58 0 dalnevik:bat_roost", "setblock 20 -58 0 dalnevik:bat_box", "time set 1000");
        // Eight bats at box 20 leave it no room.
        for (int i = 0; i < 8; i++) {
            console.execute("summon bat 19.5 -59 0.5");
        }
        // Bat 10 lands beside the roost. Bat 11, 1.5 blocks from the full box, must go 18.5 blocks
        // to the roost instead. Bat 12 is 40.5 blocks from the roost, beyond the 32-block reach.
        console.execute("summon bat 1.5 -59 0.5", "tick step 20", "summon bat 18.5 -59 0.5", "summon bat -40 -59 0.5", "tick step 20");
        // Keeps only the text after ", home " up to the next comma, such as "0 -58 0 (natural)" or
        // "none".
        List<String> homes = console.execute("bats").lines().map(line -> line.replaceAll(".*, home ([^,]*).*", "$1")).toList();
        assertEquals(Collections.nCopies(8, "20 -58 0"), homes.subList(0, 8));
        // Roost homes are reported as natural.
        assertEquals(List.of("0 -58 0 (natural)", "0 -58 0 (natural)", "none"), homes.subList(8, 11));
    }

    @Test
    void homedBatsRoostInsideByDayAndLeaveToFeedFourTimesANight() {
        // Box 0 opens below onto a farm of 16 young wheat and 20 empty farmland; box 40 is sealed in stone.
        console.execute("gamerule randomTickSpeed 0", "time set 1000", "fill -4 -61 2 4 -61 5 minecraft:farmland", "fill -4 -60 2 4 -60 3 minecraft:wheat",
                "fill -4 -60 2 -4 -60 3 minecraft:air", "setblock 0 -58 0 dalnevik:bat_box", "fill 36 -62 -4 44 -54 4 minecraft:stone", "setblock 40 -58 0 dalnevik:bat_box");
        // Bats 2 to 4 start near box 0, and bat 5 just outside the stone cube around box 40.
        console.execute("summon bat 10.5 -57.5 0.5", "summon bat 8.5 -57.5 3.5", "summon bat -6.5 -56.5 0.5", "summon bat 46.5 -57.5 0.5", "tick step 210");
        List<Bat> bats = batsNear(20, 40);
        Bat sealedIn = bats.get(3);
        // After 210 ticks the sealed-in bat is not yet resting; ten more ticks settle it.
        assertFalse(sealedIn.isResting());
        console.execute("tick step 10");
        // A roosting bat sits at the box's centre, resting and invisible, with no physics.
        assertEquals("bat 2 at 0.5 -58.0 0.5, home 0 -58 0, resting, invisible", console.execute("bats").lines().findFirst().orElseThrow());
        assertTrue(bats.get(0).noPhysics);
        // Though its box is sealed in stone, the bat still gets in and rests at x 40.5, the box's
        // centre.
        assertTrue(sealedIn.isResting() && sealedIn.isInvisible());
        assertEquals(40.5, sealedIn.getX());

        // One tick into the night the bat is visible, colliding and already below the box.
        console.execute("time set 13000", "tick step 1");
        assertFalse(bats.get(0).isResting() || bats.get(0).isInvisible() || bats.get(0).noPhysics);
        assertTrue(bats.get(0).getY() < -58.0, "out below the box: " + bats.get(0).getY());
        // Ten nights of 1500 ticks, each followed by 220 ticks of day; every night each of the
        // three bats at box 0 must feed exactly four times.
        for (int night = 0; night < 10; night++) {
            console.execute("time set 13000", "tick step 1500");
            for (Bat bat : bats.subList(0, 3)) {
                assertEquals(4, data(bat).dalnevik$getFeedingsThisNight());
            }
            console.execute("time set 1000", "tick step 220");
        }
        int boosted = 0;
        int planted = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-4, -60, 2), new BlockPos(4, -60, 5))) {
            String now = state(pos.getX(), pos.getY(), pos.getZ());
            // The cells from x -3 to 4 with z 2 to 3 held young wheat, so anything past age 0
            // there was grown by feeding. Every other cell started empty, so anything not air
            // there was planted.
            if (pos.getZ() <= 3 && pos.getX() > -4) {
                boosted += now.equals("minecraft:wheat[age=0]") ? 0 : 1;
            } else {
                planted += now.equals("minecraft:air") ? 0 : 1;
            }
        }
        assertTrue(boosted > 0 && planted > 0, boosted + " crops grown by feeding bats, " + planted + " planted");
    }

    /** The guano piles on the ground within the radius of a home, as their layer counts. */
    private List<Integer> guanoPiles(int homeX, int radius) {
        List<Integer> piles = new ArrayList<>();
        // Scans the square of side 2 * radius + 1 at height -60 around (homeX, 0).
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(homeX - radius, -60, -radius), new BlockPos(homeX + radius, -60, radius))) {
            String state = state(pos.getX(), pos.getY(), pos.getZ());
            if (state.startsWith("dalnevik:guano_layer")) {
                // Stripping non-digits turns "dalnevik:guano_layer[layers=3]" into 3.
                piles.add(Integer.parseInt(state.replaceAll("\\D", "")));
            }
        }
        return piles;
    }

    @Test
    void fedBatsLeaveGuanoAtAHappyHomeAtDawnAndShareTheirFoodSite() {
        // Box 0 is happy with its farm, box 70 with six dripstone, box 140 not at all.
        console.execute("gamerule randomTickSpeed 0", "fill -4 -61 3 4 -61 5 minecraft:farmland", "setblock 0 -58 0 dalnevik:bat_box",
                "setblock 70 -58 0 dalnevik:bat_box", "fill 70 -56 8 75 -56 8 minecraft:pointed_dripstone", "setblock 140 -58 0 dalnevik:bat_box");
        // Two bats per box, so ids pair up by box in the order 0, 70, 140.
        for (int x : new int[] {0, 70, 140}) {
            console.execute("summon bat " + x + ".5 -59 0.5", "summon bat " + x + ".5 -59 1.5");
        }
        // 20 ticks to take homes, then a 1500-tick night of feeding.
        console.execute("tick step 20", "time set 13000", "tick step 1500");
        // The window from x -50 to 191 reaches all three boxes.
        List<Bat> bats = batsNear(70, 120);
        int[] owed = bats.stream().mapToInt(bat -> data(bat).dalnevik$getPendingGuano()).toArray();
        // Every bat, including those at the unhappy box 140, owes guano after the night.
        assertTrue(Arrays.stream(owed).allMatch(guano -> guano > 0), Arrays.toString(owed));
        // Dawn, with 220 ticks of day to drop what is owed.
        console.execute("time set 1000", "tick step 220");

        // At the farm box, each unit owed by the first two bats becomes its own one-layer pile,
        // and none lies beyond 6 blocks.
        assertEquals(Collections.nCopies(owed[0] + owed[1], 1), guanoPiles(0, 8));
        assertEquals(guanoPiles(0, 8), guanoPiles(0, 6));
        // At box 70 the number of piles matches the two bats' total.
        assertEquals(owed[2] + owed[3], guanoPiles(70, 6).size());
        // Box 140 gets no guano, yet its bats' debt is cleared as well.
        assertEquals(List.of(), guanoPiles(140, 8));
        bats.forEach(bat -> assertEquals(0, data(bat).dalnevik$getPendingGuano()));
        // The first two bats remember the same non-null food site.
        assertNotNull(data(bats.get(0)).dalnevik$getFoodLastSeen());
        assertEquals(data(bats.get(0)).dalnevik$getFoodLastSeen(), data(bats.get(1)).dalnevik$getFoodLastSeen());
    }
}
