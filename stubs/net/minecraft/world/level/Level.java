// Stand-in for the game's Level: a flat world built from a list of block layers, bottom first, stored by chunk.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<BlockState> layers;
    private final RandomSource random = new RandomSource();

    protected Level(List<BlockState> layers) {
        this.layers = List.copyOf(layers);
    }

    public boolean isClientSide() {
        return false;
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int layerCount() {
        return layers.size();
    }

    /** What the layer list puts at this height, before anything is changed. */
    public BlockState layerAt(int y) {
        int index = y - MIN_Y;
        return index >= 0 && index < layers.size() ? layers.get(index) : Blocks.AIR.defaultBlockState();
    }

    public boolean isInside(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MIN_Y + HEIGHT;
    }

    /** The chunk at these chunk coordinates, generated from the layer list the first time it is needed. */
    public LevelChunk getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = chunks.get(pos.pack());
        if (chunk == null) {
            chunk = new LevelChunk(this, pos);
            chunks.put(pos.pack(), chunk);
            onChunkGenerated(chunk);
        }
        return chunk;
    }

    protected void onChunkGenerated(LevelChunk chunk) {
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the height range this gives plain air, where the game gives void air.
        return isInside(pos) ? getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }

    /** Sets the state; returns false when it is outside the world or already there. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (!isInside(pos) || old.equals(state)) {
            return false;
        }
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        onBlockChanged(pos, old, state, flags);
        // The neighbour update: the block above, asked whether it still stands, goes when it can't.
        if (!getBlockState(pos.above()).canSurvive(this, pos.above())) {
            // Only the block above is rechecked, and the flags don't gate it; the game updates
            // every neighbour.
            setBlock(pos.above(), Blocks.AIR.defaultBlockState(), flags);
        }
        return true;
    }

    protected void onBlockChanged(BlockPos pos, BlockState old, BlockState state, int flags) {
    }

    public abstract void levelEvent(int type, BlockPos pos, int data);
}
