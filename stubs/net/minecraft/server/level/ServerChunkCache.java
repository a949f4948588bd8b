// Stand-in for the game's ServerChunkCache: answers for loaded chunks only.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final Map<Long, LevelChunk> chunks;

    ServerChunkCache(Map<Long, LevelChunk> chunks) {
        this.chunks = chunks;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(new ChunkPos(x, z).pack());
    }
}
