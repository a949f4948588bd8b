package dev.dalnevik.mixin;

import dev.dalnevik.ecology.CropEcology;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BeetrootBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Beetroot overrides randomTick and hands on to the CropBlock one only on some ticks, so the
 * CropBlock hook skips beetroot and it needs its own bolting check.
 */
@Mixin(BeetrootBlock.class)
public abstract class BeetrootBlockMixin {
	@Inject(method = "randomTick", at = @At("TAIL"))
	private void dalnevik$maybeBoltBeetroot(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
		// Runs after vanilla beetroot growth, giving the same per-tick bolting chance as other
		// crops.
		CropEcology.maybeBolt(level, pos, random);
	}
}
