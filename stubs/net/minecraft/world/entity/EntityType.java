// Stand-in for the game's EntityType: makes entities of one kind and knows their size and health.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(BiFunction<EntityType<T>, Level, T> factory, float width, float height, float maxHealth) {
    /** A new entity in the level, not yet added to it, that remembers why it was made. */
    public T create(Level level, EntitySpawnReason reason) {
        T entity = factory.apply(this, level);
        entity.setSpawnReason(reason);
        return entity;
    }
}
