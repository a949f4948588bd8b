// Stand-in for the game's InteractionResult: whether a use did something, and on which side.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Three values here; the game's InteractionResult also has CONSUME and FAIL, among others.
     */
    PASS, SUCCESS, SUCCESS_SERVER
}
