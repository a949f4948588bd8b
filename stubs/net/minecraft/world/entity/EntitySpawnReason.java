// Stand-in for the game's EntitySpawnReason: why an entity came into the world.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    /**
     * Fewer reasons than the game's, which also has SPAWNER and others.
     */
    NATURAL, CHUNK_GENERATION, BREEDING, COMMAND, EVENT, LOAD
}
