// Stand-in for the game's Heightmap: which blocks count as the top of a column.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    public enum Types {
        WORLD_SURFACE(state -> !state.isAir()),
        /**
         * The game counts any motion-blocking block or fluid except leaves; this counts only full
         * cubes.
         */
        MOTION_BLOCKING_NO_LEAVES(state -> state.getBlock().properties().isFullCube());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }

    private Heightmap() {
    }
}
