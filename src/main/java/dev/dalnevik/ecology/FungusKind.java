/*
 * Lists culture kinds, each tied to the vanilla item that starts it. EMPTY carries a null item and
 * serves as the "no culture" value and the fallback. fromItem searches the constants in
 * declaration order by item identity.
 */
package dev.dalnevik.ecology;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Culture kinds keyed by the item that starts them; EMPTY has no item. */
public enum FungusKind implements StringRepresentable {
    EMPTY("empty", null),
    GLOW_LICHEN("glow_lichen", Items.GLOW_LICHEN),
    RED_MUSHROOM("red_mushroom", Items.RED_MUSHROOM),
    BROWN_MUSHROOM("brown_mushroom", Items.BROWN_MUSHROOM),
    CRIMSON_FUNGUS("crimson_fungus", Items.CRIMSON_FUNGUS),
    WARPED_FUNGUS("warped_fungus", Items.WARPED_FUNGUS);

    private final String name;
    private final Item cultureItem;

    FungusKind(String name, Item cultureItem) {
        this.name = name;
        this.cultureItem = cultureItem;
    }

    /**
     * Returns null for EMPTY, so callers need to handle that case before using the item.
     */
    public Item cultureItem() {
        return this.cultureItem;
    }

    /**
     * Compares by reference. A null argument matches EMPTY on the first pass. Any item that
     * matches no kind also yields EMPTY, so a miss cannot be told apart from an explicit EMPTY.
     */
    public static FungusKind fromItem(Item item) {
        for (FungusKind kind : values()) {
            if (kind.cultureItem == item) {
                return kind;
            }
        }
        return EMPTY;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
