// Stand-in for the game's BlockEntity: no block of the mod or the host has one, so the break event passes null.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
