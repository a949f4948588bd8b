// Stand-in for the game's entity types: the ones the mod and the host make.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityTypes {
    /**
     * Maximum health is kept on the type in this stub; in the game it comes from each mob's
     * attributes.
     */
    public static final EntityType<Bat> BAT = register("bat", Bat::new, 0.5F, 0.9F, 6.0F);
    public static final EntityType<Spider> SPIDER = register("spider", Spider::new, 1.4F, 0.9F, 16.0F);
    public static final EntityType<Phantom> PHANTOM = register("phantom", Phantom::new, 0.9F, 0.5F, 20.0F);
    public static final EntityType<Player> PLAYER = register("player", Player::new, 0.6F, 1.8F, 20.0F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0.0F);

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height, float health) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, new EntityType<>(factory, width, height, health));
    }

    private EntityTypes() {
    }
}
