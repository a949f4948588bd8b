// Stand-in for the game's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * A subclass of java.util.Random here, unlike the game's, where RandomSource is an interface.
 */
public class RandomSource extends Random {
    public RandomSource() {
    }

    private RandomSource(long seed) {
        super(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }
}
