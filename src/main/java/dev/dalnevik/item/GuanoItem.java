/*
 * Lets this item grow crops the way bone meal does, by running the vanilla bone-meal growth
 * attempt on the clicked block; on a successful use the server also emits the item-use vibration
 * and growth particles.
 */
package dev.dalnevik.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.gameevent.GameEvent;

public final class GuanoItem extends Item {
	public GuanoItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// A false result from growCrop means the clicked block could not be grown, so the use
		// falls through to PASS.
		if (BoneMealItem.growCrop(context.getItemInHand(), context.getLevel(), context.getClickedPos())) {
			if (!context.getLevel().isClientSide()) {
				context.getItemInHand().causeUseVibration(context.getPlayer(), GameEvent.ITEM_INTERACT_FINISH);
				// bone meal growth particles
				context.getLevel().levelEvent(1505, context.getClickedPos(), 15);
				return InteractionResult.SUCCESS_SERVER;
			}

			// Only the client reaches this: it reports SUCCESS, while the server returns
			// SUCCESS_SERVER after its effects.
			return InteractionResult.SUCCESS;
		}

		return InteractionResult.PASS;
	}
}
