// Stand-in for the game's Spider: a hostile mob.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/**
 * No wall climbing here, and hostile by day too, unlike the game's spider.
 */
public class Spider extends Mob implements Enemy {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }
}
