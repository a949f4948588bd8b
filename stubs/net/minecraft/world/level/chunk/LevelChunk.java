// Stand-in for the game's LevelChunk: a chunk made from the world's layer list, with the blocks set since kept by position.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private int topChangedY = Integer.MIN_VALUE;
    private int randomlyTicking;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos);
        return state != null ? state : level.layerAt(pos.getY());
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        BlockState old = changed.put(pos, state);
        randomlyTicking += (state.isRandomlyTicking() ? 1 : 0) - (old != null && old.isRandomlyTicking() ? 1 : 0);
        topChangedY = Math.max(topChangedY, pos.getY());
    }

    /** Whether any block set here takes random ticks; as in the game, a chunk without one is not random-ticked. */
    public boolean isRandomlyTicking() {
        return randomlyTicking > 0;
    }

    /** The highest y that is not all air across the chunk. */
    public int getHighestFilledY() {
        return Math.max(topChangedY, level.getMinY() + level.layerCount() - 1);
    }

    /** The y just above the highest block of the column that the heightmap counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getHighestFilledY(); y >= level.getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return level.getMinY();
    }
}
