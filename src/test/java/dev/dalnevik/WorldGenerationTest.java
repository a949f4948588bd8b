/*
 * Runs the bat roost world generation through console commands: each test builds a world from flat
 * layers, force-loads a square of chunks, steps ticks and reads the bats command. The first test
 * expects about one roost per sixteen chunks, with bats and dripstone around each; the second
 * expects no bats where chunks are solid or their hollow is too small.
 */
package dev.dalnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

import standin.server.Console;

class WorldGenerationTest {
    /** Each roost within x 4096..4415, z 0..319, with the number of bats homed to it. */
    private static Map<BlockPos, Long> roosts(Console console) {
        // Keeps only natural bats, takes the three numbers after "home" from each line, drops
        // homes outside the 400-chunk square and counts the bats that share each home.
        return console.execute("bats").lines().filter(line -> line.contains("(natural)"))
                .map(line -> line.replaceAll(".*, home (-?\\d+) (-?\\d+) (-?\\d+).*", "$1 $2 $3").split(" "))
                .map(xyz -> new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])))
                .filter(home -> home.getX() >= 4096 && home.getX() < 4416 && home.getZ() >= 0 && home.getZ() < 320)
                .collect(Collectors.groupingBy(home -> home, Collectors.counting()));
    }

    @Test
    void aboutOneNewChunkInSixteenGetsARoostInItsCaveMouthCeilingWithDripstoneAndBats() {
        // Two air layers under a stone ceiling, two blocks below the surface: every chunk has a cave mouth.
        Console console = new Console("minecraft:bedrock,10*minecraft:stone,2*minecraft:air,minecraft:stone,minecraft:dirt,minecraft:grass_block");
        // 4096..4415 by 0..319 is 320 by 320 blocks, which is 20 by 20 = 400 chunks.
        assertEquals("Marked 400 chunk(s) to be force loaded", console.execute("forceload add 4096 0 4415 319"));
        assertEquals("No bats", console.execute("bats"));
        console.execute("tick step 1");
        // The test assumes two chunks are handled per tick, so a single tick can yield at most two
        // roosts.
        assertTrue(roosts(console).size() <= 2, "two chunks a tick");
        // At two chunks a tick, the 400 chunks take 200 ticks, so 401 ticks in all cover every one
        // of them.
        console.execute("tick step 400");
        Map<BlockPos, Long> roosts = roosts(console);
        // One in sixteen of 400 chunks is 25 roosts; the bounds leave room for chance.
        assertTrue(roosts.size() >= 10 && roosts.size() <= 42, roosts.size() + " roosts in 400 chunks");
        roosts.forEach((roost, bats) -> {
            assertEquals("dalnevik:bat_roost", console.level().getBlockState(roost).toString());
            assertEquals(-51, roost.getY());
            assertTrue(bats >= 4 && bats <= 7, bats + " bats at " + roost);
            // Clearing the low four bits gives the chunk's first block: for example, 4133 becomes
            // 4128.
            int chunkX = roost.getX() & ~15;
            int chunkZ = roost.getZ() & ~15;
            int dripstone = 0;
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(chunkX, -60, chunkZ), new BlockPos(chunkX + 15, -38, chunkZ + 15))) {
                // Matching on the prefix counts pointed dripstone in any state.
                dripstone += console.level().getBlockState(pos).toString().startsWith("minecraft:pointed_dripstone") ? 1 : 0;
            }
            assertTrue(dripstone >= 7 && dripstone <= 12, dripstone + " dripstone by " + roost);
        });
    }

    @Test
    void chunksWithoutACaveMouthOrRoomForSevenDripstoneGetNothing() {
        // Solid stone under farmland, which holds no dripstone; half the chunks get a mouth with room for six.
        Console console = new Console("minecraft:bedrock,20*minecraft:stone,minecraft:farmland");
        // Hollows out the 100 chunks in x 4096..4255, half of the 200 loaded ones: each gets a
        // five-block row of air at -50 and one air block beneath it.
        for (int x = 4096; x < 4256; x += 16) {
            for (int z = 0; z < 160; z += 16) {
                console.execute("fill " + (x + 3) + " -50 " + (z + 5) + " " + (x + 7) + " -50 " + (z + 5) + " minecraft:air",
                        "setblock " + (x + 4) + " -51 " + (z + 5) + " minecraft:air");
            }
        }
        // 200 chunks at two a tick need 100 ticks, so 220 ticks leave a margin.
        console.execute("forceload add 4096 0 4415 159", "tick step 220");
        assertEquals("No bats", console.execute("bats"));
    }
}
