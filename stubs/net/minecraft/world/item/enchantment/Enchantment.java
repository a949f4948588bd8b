// Stand-in for the game's Enchantment: enchantments are told apart by their registry key here.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
