/*
 * Changes vanilla crops so that a mature crop can bolt. The crop keeps receiving random ticks
 * after maturing, and each tick can run the bolting check. Bone meal also becomes usable on a
 * mature crop and bolts it instead of growing it. Each hook first asks CropKind.fromState; a null
 * kind, or a crop that isMatureVanillaCrop rejects, keeps vanilla's behavior.
 */
package dev.dalnevik.mixin;

import dev.dalnevik.ecology.CropEcology;
import dev.dalnevik.ecology.CropKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BeetrootBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CropBlock.class)
public abstract class CropBlockMixin {
	/**
	 * Injected at RETURN, after vanilla has decided; forcing true for a mature crop keeps it in
	 * random ticking so the randomTick hook below still reaches maybeBolt.
	 */
	@Inject(method = "isRandomlyTicking", at = @At("RETURN"), cancellable = true)
	private void dalnevik$keepMatureCropsTicking(BlockState state, CallbackInfoReturnable<Boolean> cir) {
		CropKind kind = CropKind.fromState(state);
		if (kind != null && CropEcology.isMatureVanillaCrop(state, kind)) {
			cir.setReturnValue(true);
		}
	}

	/**
	 * Runs after vanilla growth in the same tick, so a crop that just matured can be checked for
	 * bolting at once. Beetroot is skipped here: its own hook rolls once on every tick.
	 */
	@Inject(method = "randomTick", at = @At("TAIL"))
	private void dalnevik$maybeBolt(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
		if (!((Object) this instanceof BeetrootBlock)) {
			CropEcology.maybeBolt(level, pos, random);
		}
	}

	/**
	 * Forcing true lets bone meal be used on a mature crop, which then reaches performBonemeal and
	 * the bolt below.
	 */
	@Inject(method = "isValidBonemealTarget", at = @At("RETURN"), cancellable = true)
	private void dalnevik$matureCropCanBoltWithBonemeal(LevelReader level, BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> cir) {
		CropKind kind = CropKind.fromState(state);
		if (kind != null && CropEcology.isMatureVanillaCrop(state, kind)) {
			cir.setReturnValue(true);
		}
	}

	/**
	 * At HEAD, a mature crop is bolted and cancel skips vanilla's growth step; any other state
	 * falls through to normal bone-meal growth.
	 */
	@Inject(method = "performBonemeal", at = @At("HEAD"), cancellable = true)
	private void dalnevik$bonemealBoltsMatureCrop(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, CallbackInfo ci) {
		CropKind kind = CropKind.fromState(state);
		if (kind != null && CropEcology.isMatureVanillaCrop(state, kind)) {
			CropEcology.bolt(level, pos, kind);
			ci.cancel();
		}
	}
}
