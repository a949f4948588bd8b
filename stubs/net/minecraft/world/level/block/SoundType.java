// Stand-in for the game's SoundType: the sound set of a block, by name.
package net.minecraft.world.level.block;

public enum SoundType {
    STONE, MUD
}
