/*
 * Makes spiders never attack bats: at the start of Mob.canAttack, a Spider attacker with a Bat
 * target gets false at once. Every other attacker and target pair goes on to vanilla's own check.
 */
package dev.dalnevik.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.monster.spider.Spider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class SpiderAvoidanceMixin {
	@Inject(method = "canAttack", at = @At("HEAD"), cancellable = true)
	private void dalnevik$spidersDoNotAttackBats(LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
		if ((Object)this instanceof Spider && target instanceof Bat) {
			cir.setReturnValue(false);
		}
	}
}
