// Stand-in for the game's SpeleothemThickness: the parts of a pointed dripstone column.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum SpeleothemThickness implements StringRepresentable {
    /**
     * The game's enum also has TIP_MERGE, which this one lacks.
     */
    TIP, FRUSTUM, MIDDLE, BASE;

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
