// Stand-in for the Fabric API's ServerChunkEvents: told when a chunk is first generated.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkEvents {
    public static final Event<Generate> CHUNK_GENERATE = new Event<>();

    @FunctionalInterface
    public interface Generate {
        void onChunkGenerate(ServerLevel level, LevelChunk chunk);
    }

    private ServerChunkEvents() {
    }
}
