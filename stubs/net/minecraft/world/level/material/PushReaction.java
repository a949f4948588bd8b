// Stand-in for the game's PushReaction: how a block answers a piston.
package net.minecraft.world.level.material;

public enum PushReaction {
    /**
     * The game also has DESTROY, IGNORE and PUSH_ONLY.
     */
    NORMAL, BLOCK
}
