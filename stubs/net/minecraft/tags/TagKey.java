// Stand-in for the game's TagKey: a named set of registered values, filled here by the game's own lists.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Holds its members itself, unlike the game's TagKey, which only names a tag.
 */
public record TagKey<T>(Identifier location, Set<T> values) {
    @SafeVarargs
    static <T> TagKey<T> of(String name, T... values) {
        return new TagKey<>(Identifier.withDefaultNamespace(name), Set.of(values));
    }

    public boolean contains(T value) {
        return values.contains(value);
    }
}
