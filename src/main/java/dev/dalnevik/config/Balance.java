/*
 * Holds gameplay tuning values as public static final primitive constants that other classes read
 * directly. For example, CropEcology.maybeBolt uses BOLT_RANDOM_TICK_CHANCE as the bound of its
 * bolting roll. Each field is a compile-time constant, so Java copies its value into every class
 * that reads it. Changing a value therefore means recompiling those readers, not just this class.
 * The class holds no state and cannot be instantiated.
 */
package dev.dalnevik.config;

/** Centralizes the gameplay tuning knobs. */
public final class Balance {
    public static final int ROOST_CHUNK_CHANCE = 16;
    public static final int NATURAL_COLONY_MIN = 4;
    public static final int NATURAL_COLONY_MAX = 7;
    public static final int NATURAL_DRIPSTONE_MIN = 7;
    public static final int NATURAL_DRIPSTONE_MAX = 12;
    public static final int MAX_BATS_PER_HOME = 8;
    public static final int BAT_BOX_NIGHTLY_ATTRACTION_CHANCE = 16;
    public static final int BAT_BOX_MAX_LIGHT = 4;
    public static final int BAT_BOX_CROP_RADIUS = 12;
    public static final int BAT_BOX_MIN_CROP_SCORE = 8;
    public static final int HOME_SEARCH_RADIUS = 32;
    public static final int HOME_ADOPTION_RADIUS = 32;
    public static final int FOOD_SEARCH_RADIUS = 24;
    public static final int FOOD_MEMORY_MAX_DISTANCE = 64;
    public static final int SPIDER_SCARE_RADIUS = 10;
    public static final int SPIDER_ATTACK_CHANCE = 16;
    public static final int LURE_RADIUS = 12;
    public static final int BREEDING_PARTNER_RADIUS = 8;
    public static final int LOVE_TICKS = 600;
    public static final int BREEDING_COOLDOWN_TICKS = 6_000;
    public static final int BAT_FEED_INTERVAL_TICKS = 80;
    public static final int MAX_FEEDINGS_PER_NIGHT = 4;
    public static final int FORAGE_HOVER_TICKS = 18;
    public static final double LURE_MIN_DISTANCE = 2.2;
    public static final double LURE_ORBIT_DISTANCE = 3.0;
    public static final int CROP_BONEMEAL_CHANCE = 5;
    public static final int EMPTY_FARMLAND_SEED_CHANCE = 10;
    public static final int FLOCK_NEIGHBOR_RADIUS = 10;
    public static final double FLOCK_SEPARATION_DISTANCE = 3.0;
    public static final double FLOCK_TRAVEL_SPEED = 0.42;
    public static final double FLOCK_FORAGE_SPEED = 0.30;
    public static final double FLOCK_HOME_SPEED = 0.38;
    public static final double FLOCK_COHESION_WEIGHT = 0.30;
    public static final double FLOCK_ALIGNMENT_WEIGHT = 0.42;
    public static final double FLOCK_SEPARATION_WEIGHT = 1.18;
    public static final double FLOCK_STEERING_RESPONSE = 0.24;
    public static final int FLOCK_EMERGENCE_TICKS = 500;
    public static final int FLOCK_SEARCH_WAYPOINT_PERIOD = 400;
    public static final int HAPPINESS_RADIUS = 24;
    public static final int HAPPY_DRIPSTONE_SCORE = 6;
    public static final int HAPPY_FARMLAND_SCORE = 12;
    public static final int BOLTED_CROP_HAPPINESS_WEIGHT = 3;
    public static final int GUANO_DROP_CHANCE_AT_DAWN = 2;
    public static final int GUANO_SEARCH_DEPTH = 64;
    public static final int GUANO_LANDING_RADIUS = 6;
    public static final int RETURN_HOME_GIVE_UP_TICKS = 200;
    public static final int GUANO_RESERVE_LAYERS_PER_BAT = 3;
    public static final int GUANO_RESERVE_RADIUS = 12;
    public static final int MOB_DAMPEN_RADIUS = 24;
    public static final double HOSTILE_SPAWN_DENIAL_CHANCE = 0.60;
    /**
     * CropEcology.maybeBolt tests random.nextInt(16) == 0, so each roll on a mature vanilla crop
     * bolts it with probability 1/16. A larger value makes bolting rarer. The value must stay
     * positive, because RandomSource.nextInt rejects a bound of zero or less.
     */
    public static final int BOLT_RANDOM_TICK_CHANCE = 16;
    public static final int BOLTED_SPREAD_RANDOM_TICK_CHANCE = 8;
    public static final int BOLTED_SPREAD_RADIUS = 2;
    public static final int MUSHROOM_MAX_PROGRESS = 7;
    public static final int MUSHROOM_NATURAL_PROGRESS_CHANCE = 6;
    public static final double ROTTEN_FLESH_ACCELERATOR_CHANCE = 0.85;
    public static final double LOG_ACCELERATOR_CHANCE = 0.55;
    public static final double STICK_ACCELERATOR_CHANCE = 0.25;

    /**
     * The private constructor stops instantiation, since the class only carries constants.
     */
    private Balance() {
    }
}
