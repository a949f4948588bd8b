// Stand-in for the game's RegistryAccess: finds a registry by its key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    static final Map<ResourceKey<?>, Registry<?>> ROOT = new HashMap<>();
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) ROOT.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.identifier());
        }
        return registry;
    }
}
