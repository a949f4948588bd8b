/*
 * Gives every bat the ecology state that BatEcology reads and writes, and lets BatEcology take
 * over the bat's server AI tick. The state covers a home and a last-seen food position, each
 * packed into a long with Long.MIN_VALUE meaning none, plus flags and counters for breeding,
 * feeding, guano and roosting. Everything is written to and read from the bat's save data after
 * vanilla's own fields. The getters turn the sentinel into null, and each int setter clamps
 * negative values to zero.
 */
package dev.dalnevik.mixin;

import dev.dalnevik.ecology.BatEcology;
import dev.dalnevik.entity.BatEcologyData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Bat.class)
public abstract class BatMixin implements BatEcologyData {
	// sentinel meaning no position is stored
	@Unique
	private static final long DALNEVIK_NO_POS = Long.MIN_VALUE;

	/**
	 * Holds a BlockPos packed with asLong; dalnevik$getHome and dalnevik$setHome convert between
	 * this form and null or a BlockPos.
	 */
	@Unique
	private long dalnevik$home = DALNEVIK_NO_POS;

	@Unique
	private long dalnevik$foodLastSeen = DALNEVIK_NO_POS;

	@Unique
	private boolean dalnevik$naturalHome;

	@Unique
	private int dalnevik$breedingCooldown;

	@Unique
	private int dalnevik$loveTicks;

	@Unique
	private boolean dalnevik$fedThisNight;

	@Unique
	private int dalnevik$feedingsThisNight;

	@Unique
	private int dalnevik$pendingGuano;

	@Unique
	private int dalnevik$forageHoverTicks;

	@Unique
	private boolean dalnevik$roostingInside;

	@Unique
	private int dalnevik$returnHomeTicks;

	/**
	 * Runs at HEAD of vanilla's AI step; when tickBat returns true, cancelling skips the rest of
	 * vanilla customServerAiStep for that tick, and when it returns false vanilla runs as usual.
	 */
	@Inject(method = "customServerAiStep", at = @At("HEAD"), cancellable = true)
	private void dalnevik$ecologyTick(ServerLevel level, CallbackInfo ci) {
		// The cast through Object is needed because at compile time the mixin class is not a Bat,
		// though at runtime this code runs inside one.
		if (BatEcology.tickBat((Bat)(Object)this, level)) {
			ci.cancel();
		}
	}

	/**
	 * Runs at TAIL, so vanilla's fields are already written; each key here must match the one read
	 * in dalnevik$load, or the value resets on reload.
	 */
	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void dalnevik$save(ValueOutput output, CallbackInfo ci) {
		output.putLong("DalneVikHome", this.dalnevik$home);
		output.putLong("DalneVikFoodLastSeen", this.dalnevik$foodLastSeen);
		output.putBoolean("DalneVikNaturalHome", this.dalnevik$naturalHome);
		output.putInt("DalneVikBreedingCooldown", this.dalnevik$breedingCooldown);
		output.putInt("DalneVikLoveTicks", this.dalnevik$loveTicks);
		output.putBoolean("DalneVikFedThisNight", this.dalnevik$fedThisNight);
		output.putInt("DalneVikFeedingsThisNight", this.dalnevik$feedingsThisNight);
		output.putInt("DalneVikPendingGuano", this.dalnevik$pendingGuano);
		output.putInt("DalneVikForageHoverTicks", this.dalnevik$forageHoverTicks);
		output.putBoolean("DalneVikRoostingInside", this.dalnevik$roostingInside);
		output.putInt("DalneVikReturnHomeTicks", this.dalnevik$returnHomeTicks);
	}

	/**
	 * Any missing key falls back to the sentinel, false or 0. For example, a bat from a save
	 * without these keys loads with no home, no food position and every counter at zero.
	 */
	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void dalnevik$load(ValueInput input, CallbackInfo ci) {
		this.dalnevik$home = input.getLongOr("DalneVikHome", DALNEVIK_NO_POS);
		this.dalnevik$foodLastSeen = input.getLongOr("DalneVikFoodLastSeen", DALNEVIK_NO_POS);
		this.dalnevik$naturalHome = input.getBooleanOr("DalneVikNaturalHome", false);
		this.dalnevik$breedingCooldown = input.getIntOr("DalneVikBreedingCooldown", 0);
		this.dalnevik$loveTicks = input.getIntOr("DalneVikLoveTicks", 0);
		this.dalnevik$fedThisNight = input.getBooleanOr("DalneVikFedThisNight", false);
		this.dalnevik$feedingsThisNight = input.getIntOr("DalneVikFeedingsThisNight", 0);
		this.dalnevik$pendingGuano = input.getIntOr("DalneVikPendingGuano", 0);
		this.dalnevik$forageHoverTicks = input.getIntOr("DalneVikForageHoverTicks", 0);
		this.dalnevik$roostingInside = input.getBooleanOr("DalneVikRoostingInside", false);
		this.dalnevik$returnHomeTicks = input.getIntOr("DalneVikReturnHomeTicks", 0);
	}

	@Override
	public BlockPos dalnevik$getHome() {
		// This is a round trip with dalnevik$setHome: setHome(null) stores Long.MIN_VALUE and this
		// returns null, while any other position is rebuilt from its packed long by BlockPos.of.
		return this.dalnevik$home == DALNEVIK_NO_POS ? null : BlockPos.of(this.dalnevik$home);
	}

	@Override
	public void dalnevik$setHome(BlockPos pos) {
		this.dalnevik$home = pos == null ? DALNEVIK_NO_POS : pos.asLong();
	}

	@Override
	public boolean dalnevik$isNaturalHome() {
		return this.dalnevik$naturalHome;
	}

	@Override
	public void dalnevik$setNaturalHome(boolean naturalHome) {
		this.dalnevik$naturalHome = naturalHome;
	}

	@Override
	public BlockPos dalnevik$getFoodLastSeen() {
		return this.dalnevik$foodLastSeen == DALNEVIK_NO_POS ? null : BlockPos.of(this.dalnevik$foodLastSeen);
	}

	@Override
	public void dalnevik$setFoodLastSeen(BlockPos pos) {
		this.dalnevik$foodLastSeen = pos == null ? DALNEVIK_NO_POS : pos.asLong();
	}

	@Override
	public int dalnevik$getBreedingCooldown() {
		return this.dalnevik$breedingCooldown;
	}

	@Override
	public void dalnevik$setBreedingCooldown(int breedingCooldown) {
		// Clamps at zero, so a caller can count down without a bound check; for example, setting
		// -5 stores 0.
		this.dalnevik$breedingCooldown = Math.max(0, breedingCooldown);
	}

	@Override
	public int dalnevik$getLoveTicks() {
		return this.dalnevik$loveTicks;
	}

	@Override
	public void dalnevik$setLoveTicks(int loveTicks) {
		this.dalnevik$loveTicks = Math.max(0, loveTicks);
	}

	@Override
	public boolean dalnevik$fedThisNight() {
		return this.dalnevik$fedThisNight;
	}

	@Override
	public void dalnevik$setFedThisNight(boolean fedThisNight) {
		this.dalnevik$fedThisNight = fedThisNight;
	}

	@Override
	public int dalnevik$getFeedingsThisNight() {
		return this.dalnevik$feedingsThisNight;
	}

	@Override
	public void dalnevik$setFeedingsThisNight(int feedingsThisNight) {
		this.dalnevik$feedingsThisNight = Math.max(0, feedingsThisNight);
	}

	@Override
	public int dalnevik$getPendingGuano() {
		return this.dalnevik$pendingGuano;
	}

	@Override
	public void dalnevik$setPendingGuano(int pendingGuano) {
		// The same zero clamp applies here: subtracting more guano than is pending leaves 0, never
		// a negative amount.
		this.dalnevik$pendingGuano = Math.max(0, pendingGuano);
	}

	@Override
	public int dalnevik$getForageHoverTicks() {
		return this.dalnevik$forageHoverTicks;
	}

	@Override
	public void dalnevik$setForageHoverTicks(int forageHoverTicks) {
		this.dalnevik$forageHoverTicks = Math.max(0, forageHoverTicks);
	}

	@Override
	public boolean dalnevik$isRoostingInside() {
		return this.dalnevik$roostingInside;
	}

	@Override
	public void dalnevik$setRoostingInside(boolean roostingInside) {
		this.dalnevik$roostingInside = roostingInside;
	}

	@Override
	public int dalnevik$getReturnHomeTicks() {
		return this.dalnevik$returnHomeTicks;
	}

	@Override
	public void dalnevik$setReturnHomeTicks(int returnHomeTicks) {
		// This is the last of the counters clamped at zero; the boolean setters store their value
		// unchanged.
		this.dalnevik$returnHomeTicks = Math.max(0, returnHomeTicks);
	}
}
