// Stand-in for the Fabric API's ServerEntityEvents: asked whether an entity may join the level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;

public final class ServerEntityEvents {
    public static final Event<AllowLoad> ALLOW_LOAD = new Event<>();

    @FunctionalInterface
    public interface AllowLoad {
        boolean allowLoad(Entity entity, ServerLevel level, EntitySpawnReason reason, boolean loadedFromChunk);
    }

    private ServerEntityEvents() {
    }
}
