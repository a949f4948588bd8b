// Stand-in for the game's Registry: values by id, in the order they were registered.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        RegistryAccess.ROOT.put(key, this);
    }

    /** Registering a second value under one id fails, as in the game. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        if (registry.byId.putIfAbsent(key.identifier(), value) != null) {
            throw new IllegalStateException("Duplicate registration for " + key.identifier());
        }
        // A value already held under another id is accepted here and its id replaced; the game
        // throws on a duplicate value.
        registry.ids.put(value, key.identifier());
        return value;
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    public Holder<T> getOrThrow(ResourceKey<T> key) {
        T value = byId.get(key.identifier());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + this.key.identifier() + ": " + key.identifier());
        }
        return new Holder<>(key, value);
    }

    public Stream<Holder<T>> holders() {
        return byId.entrySet().stream().map(entry -> new Holder<>(ResourceKey.create(key, entry.getKey()), entry.getValue()));
    }
}
