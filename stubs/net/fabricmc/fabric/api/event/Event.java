// Stand-in for the Fabric API's Event: listeners in the order they registered; the host calls each.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * Fabric's Event has no such method; listeners run through invoker().
     */
    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
