// Stand-in for the game's GameEvent: the game events the mod names.
package net.minecraft.world.level.gameevent;

public enum GameEvent {
    ITEM_INTERACT_FINISH
}
