// Stand-in for the game's ItemStack: an item, a count, wear and enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.gameevent.GameEvent;

public final class ItemStack {
    private final Item item;
    private int count;
    private int damage;
    private final Map<ResourceKey<Enchantment>, Integer> enchantments = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public static ItemStack empty() {
        return new ItemStack(Items.AIR, 0);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public void consume(int amount, LivingEntity entity) {
        // Always shrinks here; the game's consume leaves the stack alone for a creative player.
        shrink(amount);
    }

    public int getDamageValue() {
        return damage;
    }

    /** Wears the tool; at its maximum damage it breaks and the stack is used up. */
    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        // Unlike the game, Unbreaking and creative mode do not spare the tool here.
        if (item.getMaxDamage() <= 0) {
            return;
        }
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    /** Nothing in this stand-in listens for vibrations. */
    public void causeUseVibration(Entity entity, GameEvent event) {
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantments.put(enchantment.key(), level);
    }

    public int getEnchantmentLevel(ResourceKey<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (damage > 0 ? " (damage " + damage + ")" : "");
    }
}
