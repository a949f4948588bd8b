// Stand-in for the game's ItemTags: the item tags the mod reads.
package net.minecraft.tags;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    /**
     * Only oak logs here, unlike the game's tag of all logs.
     */
    public static final TagKey<Item> LOGS = TagKey.of("logs", Items.OAK_LOG);

    private ItemTags() {
    }
}
