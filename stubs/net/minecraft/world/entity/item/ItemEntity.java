// Stand-in for the game's ItemEntity: a dropped stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * No pickup, merging or despawn timer here, unlike the game's.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.empty();

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, ItemStack item) {
        this(EntityTypes.ITEM, level);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
