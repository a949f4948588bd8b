// Stand-in for the game's StringRepresentable: a value with a name for block states and saves.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
