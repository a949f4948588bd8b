// Stand-in for the game's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    private Mth() {
    }
}
