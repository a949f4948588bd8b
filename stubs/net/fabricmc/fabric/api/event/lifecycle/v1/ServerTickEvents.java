// Stand-in for the Fabric API's ServerTickEvents: told at the end of each level tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    public static final Event<EndLevelTick> END_LEVEL_TICK = new Event<>();

    @FunctionalInterface
    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }

    private ServerTickEvents() {
    }
}
