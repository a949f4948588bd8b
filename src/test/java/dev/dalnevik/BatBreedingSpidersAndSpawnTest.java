/*
 * Runs commands against a fresh console level and checks five bat behaviours, using command
 * replies, entity lookups and values read back from each entity's saved data. It covers how bats
 * react to spider eyes, how they pair and breed, how they circle a held eye, how they deal with
 * spiders, and how natural spawns near bat homes are filtered. The tests rely on entity ids
 * following summon order, so the first bat summoned is id 2 and later entities count up from it.
 */
package dev.dalnevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.server.Console;

class BatBreedingSpidersAndSpawnTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own console and no
     * blocks or entities carry over between tests.
     */
    private final Console console = new Console(Console.DEFAULT_LAYERS);

    /** One value from what saving the entity writes. */
    private String saved(int id, String key) {
        // The leading [{,] makes the key start an entry, so asking for LoveTicks would not match
        // inside DalneVikLoveTicks. The value runs to the next comma or closing brace, so a reply
        // holding ",DalneVikLoveTicks:600," gives "600", and an absent key gives "missing".
        Matcher matcher = Pattern.compile("[{,]" + key + ":([^,}]*)").matcher(console.execute("data get entity " + id));
        return matcher.find() ? matcher.group(1) : "missing";
    }

    private Entity entity(int id) {
        return console.level().getEntity(id);
    }

    @Test
    void aSpiderEyeSetsABatInLoveMakesItPersistentAndHomesItUnlessInLoveOrOnCooldown() {
        // Bat 2 is a few blocks from the box and bat 3 about fifty blocks away, and the player
        // starts with three eyes.
        console.execute("setblock 0 -58 0 dalnevik:bat_box", "summon bat 4.5 -59 3.5", "summon bat 50.5 -59 3.5", "give minecraft:spider_eye 3");
        // A successful feed in survival uses up one eye, so 3 becomes 2.
        assertEquals("Used the held items on 2: SUCCESS, holding 2 minecraft:spider_eye, off hand 0 minecraft:air", console.execute("interact 2"));
        // Feeding starts 600 love ticks and also records the nearby box as the bat's home, saved
        // as a single long.
        assertEquals(List.of("600", "4038L"), List.of(saved(2, "DalneVikLoveTicks"), saved(2, "DalneVikHome")));
        // A bat already in love refuses a second eye, so the count stays at 2.
        assertTrue(console.execute("interact 2").startsWith("Used the held items on 2: PASS, holding 2 minecraft:spider_eye"));
        // From the off hand in creative, the eye is kept; a bat with no home in reach stays homeless.
        assertEquals("Used the held items on 3: SUCCESS, holding 0 minecraft:air, off hand 2 minecraft:spider_eye",
                console.execute("gamemode creative", "swap", "interact 3"));
        // A homeless bat saves its home as Long.MIN_VALUE, and feeding has marked it to persist.
        assertEquals(List.of("-9223372036854775808L", "true"), List.of(saved(3, "DalneVikHome"), saved(3, "PersistenceRequired")));
        // Bat 4 comes with a breeding cooldown still running.
        console.execute("summon bat 8.5 -59 3.5 {DalneVikBreedingCooldown:30}");
        // As summoned it is not persistent.
        assertEquals("false", saved(4, "PersistenceRequired"));
        // While the cooldown runs, the eye is refused and no love ticks start.
        assertTrue(console.execute("interact 4").contains(": PASS,"));
        assertEquals("0", saved(4, "DalneVikLoveTicks"));
    }

    @Test
    void twoBatsInLoveWithTheSameHomeMakeOneBabyHomedLikeThemAndBatsWithOtherHomesDoNotPair() {
        // Bats 2 and 3 sit nearer box 0, while bat 4 at x 11.5 is nearer box 20 (8.5 blocks
        // against 11.5). Time 13000 makes it night.
        console.execute("setblock 0 -58 0 dalnevik:bat_box", "setblock 20 -58 0 dalnevik:bat_box", "time set 13000",
                "summon bat 4.5 -59 3.5", "summon bat 8.5 -59 3.5", "summon bat 11.5 -59 3.5", "give minecraft:spider_eye 3",
                "interact 2", "interact 3", "interact 4");
        String hearts = "";
        // Stepped one tick at a time so that the baby is looked at before it could find a home for itself.
        for (int tick = 0; tick < 40 && entity(5) == null; tick++) {
            hearts += console.execute("tick step 1") + "\n";
        }
        // Exactly two heart particle lines must appear, and the collected text is the failure
        // message.
        assertEquals(2, hearts.lines().filter(line -> line.startsWith("particles minecraft:heart")).count(), hearts);
        // The regex keeps only id and home, so "bat 5 at ..., home 0 -58 0, ..." becomes "bat 5
        // home 0 -58 0". The baby takes its parents' home and bat 4 keeps box 20.
        assertEquals(List.of("bat 2 home 0 -58 0", "bat 3 home 0 -58 0", "bat 4 home 20 -58 0", "bat 5 home 0 -58 0"),
                console.execute("bats").lines().map(line -> line.replaceAll(" at .*, home ([^,]*).*", " home $1")).toList());
        for (int id : new int[] {2, 3, 5}) {
            // The parents and the baby all hold more than 5950 cooldown ticks after at most 40
            // stepped ticks.
            assertTrue(Integer.parseInt(saved(id, "DalneVikBreedingCooldown")) > 5950, id + " is on cooldown");
        }
        // Pairing clears the parents' love, while bat 4, fed with 600 ticks, has used at most 40
        // of them and so stays above 500 unpaired.
        assertEquals(List.of("0", "0", true), List.of(saved(2, "DalneVikLoveTicks"), saved(3, "DalneVikLoveTicks"), Integer.parseInt(saved(4, "DalneVikLoveTicks")) > 500));
    }

    @Test
    void aPlayerHoldingASpiderEyeDrawsBatsToCircleAroundButNotTooClose() {
        // Bat 4 at 1.5 -58.8 0.5 starts one block from the lure point, and the eye is moved to the
        // off hand.
        console.execute("tp 0.5 -60 0.5", "summon bat 8.5 -58 0.5", "summon bat -6.5 -57 5.5", "summon bat 1.5 -58.8 0.5", "give minecraft:spider_eye", "swap");
        // The point the bats are measured against, 1.2 blocks above the tp destination.
        Vec3 lure = new Vec3(0.5, -58.8, 0.5);
        console.execute("tick step 3");
        // An x above 1.6 means bat 4 has moved further out than its start at 1.5.
        assertTrue(entity(4).getX() > 1.6, "the bat a block from the lure backs off: " + entity(4).position());
        console.execute("tick step 200");
        for (int id = 2; id <= 4; id++) {
            // All three bats, starting about 8 and 9 blocks out and from too close, must settle
            // between 1 and 5 blocks away after 200 more ticks.
            double distance = Math.sqrt(entity(id).position().distanceToSqr(lure));
            assertTrue(distance > 1.0 && distance < 5.0, "bat " + id + " circles at " + distance);
        }
    }

    @Test
    void spidersNeverTargetBatsButAttackPlayersAndBatsDriveThemOffAndHurtThem() {
        console.execute("time set 13000", "summon bat 100.5 -58.5 0.5");
        // Eight start points on a radius-2 circle around the bat, one every 45 degrees at height
        // -60; point i becomes spider id i + 3.
        List<Vec3> starts = IntStream.range(0, 8).mapToObj(i -> new Vec3(100.5 + 2 * Math.cos(i * Math.PI / 4), -60, 0.5 + 2 * Math.sin(i * Math.PI / 4))).toList();
        starts.forEach(start -> console.execute("summon spider " + start.x + " " + start.y + " " + start.z));
        // Spider 11 stands 100 blocks from the bat and four blocks from the tp destination.
        console.execute("summon spider 200.5 -60 0.5", "tp 204.5 -60 0.5", "tick step 100");
        for (int id = 3; id <= 10; id++) {
            // No ring spider may hold a target, and each must end more than 2 blocks from its
            // start.
            assertNull(((Mob) entity(id)).getTarget());
            assertTrue(Math.sqrt(entity(id).position().distanceToSqr(starts.get(id - 3))) > 2.0, "spider " + id + " pushed off to " + entity(id).position());
        }
        // Spiders save 16.0f at full health, so at least one of them must have lost some.
        assertTrue(IntStream.rangeClosed(3, 10).anyMatch(id -> !saved(id, "Health").equals("16.0f")), "a spider is hurt");
        // The bat keeps 6.0f, so no spider harmed it.
        assertEquals("6.0f", saved(2, "Health"));
        // Spider 11 targets entity 1, and entity 1's health has dropped below 20.
        assertSame(entity(1), ((Mob) entity(11)).getTarget());
        assertTrue(Float.parseFloat(saved(1, "Health").replace("f", "")) < 20.0F);
    }

    @Test
    void naturalSpawnsOfBatsAndNearHomedBatsOfPhantomsAreRefusedAndOfOtherHostilesMostly() {
        // The 20 ticks let the bat take the box as its home before any spawn is tried.
        console.execute("setblock 0 -58 0 dalnevik:bat_box", "summon bat 0.5 -59 0.5", "tick step 20");
        // A natural bat spawn is refused even 200 blocks from the box.
        assertEquals("The spawn was refused", console.execute("spawn bat 200.5 -59 0.5"));
        // Twenty phantom spawns about 20 blocks from the homed bat all fail, while a spawn 60
        // blocks out succeeds.
        assertTrue(IntStream.range(0, 20).allMatch(i -> console.execute("spawn phantom 20.5 -40 0.5").equals("The spawn was refused")));
        assertTrue(console.execute("spawn phantom 60.5 -40 0.5").startsWith("Spawned phantom"));
        // A summon is not a natural spawn, so it goes through at the refused spot.
        assertTrue(console.execute("summon phantom 20.5 -40 0.5").startsWith("Summoned phantom"));
        // The spot is about 15 blocks from the box, and 120 to 200 successes out of 400 means
        // roughly 30% to 50% get through.
        long spiders = IntStream.range(0, 400).filter(i -> console.execute("spawn spider 10.5 -60 10.5").startsWith("Spawned")).count();
        assertTrue(spiders > 120 && spiders < 200, spiders + " of 400 near the colony");
        // At 60 blocks every spider spawn succeeds.
        assertTrue(IntStream.range(0, 20).allMatch(i -> console.execute("spawn spider 60.5 -60 0.5").startsWith("Spawned")));
    }
}
