/*
 * Runs a bat colony simulation on the server. Bats are bound to roost or bat-box homes, hide
 * inside them by day, and fly out at night to forage, flock and feed around farms, depositing
 * guano when they return. initialize registers three hooks: spider-eye feeding, filtering of
 * natural loads, and reactions to broken blocks. tickBat lowers every timer by one per call and
 * then decides in a fixed order: courtship, lure, home checks, then the day or night routine. All
 * per-bat state lives on the bat through BatEcologyData, so colony-wide effects come from scanning
 * nearby bats whose home matches. Steered flight goes through flyDirect or flyWithFlock, then
 * addFlightFlutter and applyFlightVelocity.
 */
package dev.dalnevik.ecology;

import dev.dalnevik.config.Balance;
import dev.dalnevik.entity.BatEcologyData;
import dev.dalnevik.registry.ModBlocks;
import dev.dalnevik.registry.ModItems;
import dev.dalnevik.registry.ModPoiTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members; the private constructor stops instantiation.
 */
public final class BatEcology {
	private BatEcology() {
	}

	/**
	 * Registers three listeners, so calling it more than once registers each of them again.
	 */
	public static void initialize() {
		UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> useBat(player, level, hand, entity, hitResult));
		ServerEntityEvents.ALLOW_LOAD.register((entity, level, reason, loadedChunk) -> {
			// Every non-natural reason passes, including the BREEDING reason that breed uses for
			// calves.
			if (reason != EntitySpawnReason.NATURAL) {
				return true;
			}

			// Every naturally loaded bat is refused, so new bats only come from non-natural paths
			// such as breeding.
			if (entity instanceof Bat) {
				return false;
			}

			// Phantoms are always refused near any living bat that has a home, whatever colony it
			// belongs to.
			if (entity instanceof Phantom && hasActiveColonyNear(level, entity.blockPosition(), Balance.MOB_DAMPEN_RADIUS)) {
				return false;
			}

			// Phantom is tested first, so this chance-based denial only decides for the other
			// Enemy types.
			if (entity instanceof Enemy && hasActiveColonyNear(level, entity.blockPosition(), Balance.MOB_DAMPEN_RADIUS)
				&& level.getRandom().nextDouble() < Balance.HOSTILE_SPAWN_DENIAL_CHANCE) {
				return false;
			}

			return true;
		});
		// Listens for block breaks and acts only on server levels.
		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
			if (level instanceof ServerLevel serverLevel) {
				onBlockBroken(serverLevel, player, pos, state);
			}
		});
	}

	/**
	 * Feeds a spider eye to a bat to start its love timer. Any other entity, another item or a
	 * spectator falls through with PASS so other handlers can act.
	 */
	private static InteractionResult useBat(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult) {
		if (!(entity instanceof Bat bat)) {
			return InteractionResult.PASS;
		}

		ItemStack stack = player.getItemInHand(hand);
		if (!stack.is(Items.SPIDER_EYE) || player.isSpectator()) {
			return InteractionResult.PASS;
		}

		// The client reports success without reading the bat's timers, which only the server
		// checks.
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}

		if (level instanceof ServerLevel serverLevel) {
			BatEcologyData data = data(bat);
			// These checks come before the consume call, so a refused bat leaves the eye in the
			// player's hand.
			if (data.dalnevik$getBreedingCooldown() > 0 || data.dalnevik$getLoveTicks() > 0) {
				return InteractionResult.PASS;
			}

			// Gives a homeless bat a chance at a home before it is marked in love. Courtship only
			// pairs bats with equal homes, so this decides which colony it can breed into.
			if (data.dalnevik$getHome() == null) {
				tryAdoptNearestHome(bat, serverLevel);
			}

			if (!player.isCreative()) {
				stack.consume(1, player);
			}

			data.dalnevik$setLoveTicks(Balance.LOVE_TICKS);
			bat.setPersistenceRequired();
			return InteractionResult.SUCCESS;
		}

		return InteractionResult.PASS;
	}

	/**
	 * Spawns one calf between the two parents and puts both parents on cooldown. The calf takes
	 * the first parent's home and natural flag. For example, parents at x 10.2 and 11.8 average to
	 * 11.0, so the calf is placed at 11.5, the centre of that block. The calf gets the full
	 * breeding cooldown, so it cannot breed at once. Parents lose their love ticks and get hearts
	 * even if create returned null.
	 */
	private static void breed(ServerLevel level, Bat first, Bat second) {
		BatEcologyData firstData = data(first);
		BatEcologyData secondData = data(second);
		BlockPos home = firstData.dalnevik$getHome();
		BlockPos spot = BlockPos.containing(
			(first.getX() + second.getX()) * 0.5,
			(first.getY() + second.getY()) * 0.5,
			(first.getZ() + second.getZ()) * 0.5
		);
		Bat calf = EntityTypes.BAT.create(level, EntitySpawnReason.BREEDING);
		if (calf != null) {
			calf.setPos(spot.getX() + 0.5, spot.getY() + 0.5, spot.getZ() + 0.5);
			calf.setPersistenceRequired();
			BatEcologyData calfData = data(calf);
			calfData.dalnevik$setHome(home);
			calfData.dalnevik$setNaturalHome(firstData.dalnevik$isNaturalHome());
			calfData.dalnevik$setBreedingCooldown(Balance.BREEDING_COOLDOWN_TICKS);
			level.addFreshEntity(calf);
		}

		sendLoveParticles(level, first, 7);
		sendLoveParticles(level, second, 7);
		firstData.dalnevik$setLoveTicks(0);
		secondData.dalnevik$setLoveTicks(0);
		firstData.dalnevik$setBreedingCooldown(Balance.BREEDING_COOLDOWN_TICKS);
		secondData.dalnevik$setBreedingCooldown(Balance.BREEDING_COOLDOWN_TICKS);
	}

	/**
	 * Returns false only when the bat has no home, no mate and no lure player; every other path
	 * returns true. Timers fall before any decision, so a love timer of 1 is already 0 when
	 * courtship is checked.
	 */
	public static boolean tickBat(Bat bat, ServerLevel level) {
		BatEcologyData data = data(bat);
		tickTimers(data);
		// Runs every tick, so every bat handled here, homeless ones included, is kept from
		// despawning.
		bat.setPersistenceRequired();

		BlockPos home = data.dalnevik$getHome();
		// The POI search is costly, so a homeless bat tries to adopt only when its tickCount is a
		// multiple of 20, about once a second.
		if (home == null && bat.tickCount % 20 == 0) {
			home = tryAdoptNearestHome(bat, level);
		}

		// Courtship overrides the lure and the home routine only while a mate is actually found;
		// otherwise the tick carries on.
		if (data.dalnevik$getLoveTicks() > 0 && tickBreedingCourtship(bat, level, home)) {
			return true;
		}

		// A lured bat orbits a point 1.2 blocks above the player's feet, at a phase set by its age
		// and id, so lured bats spread around the player instead of stacking. Inside
		// LURE_MIN_DISTANCE it instead aims 2 blocks straight away from the player.
		Player lurePlayer = nearestSpiderEyePlayer(level, bat);
		if (lurePlayer != null) {
			bat.setResting(false);
			bat.setInvisible(false);
			bat.noPhysics = false;
			// Points from the player's lure height to the bat, so the flee target below moves the
			// bat further away.
			Vec3 flee = bat.position().subtract(lurePlayer.position().add(0.0, 1.2, 0.0));
			double distance = Math.sqrt(Math.max(0.0001, flee.lengthSqr()));
			double hover = bat.tickCount * 0.08 + bat.getId() * 1.91;
			Vec3 orbit = new Vec3(Math.cos(hover), 0.18 * Math.sin(hover * 1.7), Math.sin(hover))
				.scale(Balance.LURE_ORBIT_DISTANCE);
			Vec3 luredTarget = lurePlayer.position().add(0.0, 1.2, 0.0).add(orbit);
			if (distance < Balance.LURE_MIN_DISTANCE) {
				luredTarget = bat.position().add(flee.normalize().scale(2.0));
			}
			flyDirect(bat, level, luredTarget, 0.34);
			scareSpiders(bat, level);
			return true;
		}

		// A homeless bat returns false here and only scares spiders, and only at night.
		if (home == null) {
			if (!isDaytime(level)) {
				scareSpiders(bat, level);
			}
			return false;
		}

		if (!isValidHome(level, home)) {
			// A bat tied to a natural roost dies with it; a bat from a bat box loses its home and
			// food memory, leaves its roost visible and can adopt another.
			if (data.dalnevik$isNaturalHome()) {
				bat.kill(level);
			} else {
				data.dalnevik$setHome(null);
				data.dalnevik$setFoodLastSeen(null);
				data.dalnevik$setNaturalHome(false);
				data.dalnevik$setRoostingInside(false);
				bat.setInvisible(false);
				bat.noPhysics = false;
			}
			return true;
		}

		// The split uses the same 13000-tick boundary as ticksSinceDusk, so nighttime always sees
		// an elapsed value of zero or more.
		if (isDaytime(level)) {
			daytime(bat, level, data, home);
		} else {
			nighttime(bat, level, data, home);
		}
		return true;
	}

	/**
	 * Looks for the nearest living bat within BREEDING_PARTNER_RADIUS that is in love, off
	 * cooldown and shares this bat's home; two homeless bats count as sharing. Within 1.5 blocks
	 * (2.25 squared) the pair breeds. Otherwise the bat flies to its own offset around the mate.
	 * breed clears both love timers, so whichever bat of the pair ticks next finds no love and
	 * skips courtship.
	 */
	private static boolean tickBreedingCourtship(Bat bat, ServerLevel level, BlockPos home) {
		Bat mate = level.getEntitiesOfClass(Bat.class, bat.getBoundingBox().inflate(Balance.BREEDING_PARTNER_RADIUS),
				other -> other != bat && other.isAlive()).stream()
			.filter(other -> {
				BatEcologyData otherData = data(other);
				return otherData.dalnevik$getLoveTicks() > 0
					&& otherData.dalnevik$getBreedingCooldown() <= 0
					&& samePos(home, otherData.dalnevik$getHome());
			})
			.min(Comparator.comparingDouble(bat::distanceToSqr))
			.orElse(null);
		if (mate == null) {
			return false;
		}

		// A higher-id bat already in range does nothing but stay awake, and still returns true
		// while it waits for its mate to call breed.
		bat.setResting(false);
		if (bat.distanceToSqr(mate) <= 2.25d) {
			// Only the bat with the lower id spawns the offspring, so a pair breeds once
			if (bat.getId() < mate.getId()) {
				breed(level, bat, mate);
			}
		} else {
			flyDirect(bat, level, mate.position().add(individualFlockOffset(bat, 0.65d)), 0.30d);
		}
		return true;
	}

	/**
	 * Both timers count down by one per call and stop at zero, never going negative.
	 */
	private static void tickTimers(BatEcologyData data) {
		if (data.dalnevik$getBreedingCooldown() > 0) {
			data.dalnevik$setBreedingCooldown(data.dalnevik$getBreedingCooldown() - 1);
		}

		if (data.dalnevik$getLoveTicks() > 0) {
			data.dalnevik$setLoveTicks(data.dalnevik$getLoveTicks() - 1);
		}
	}

	/**
	 * By day, a bat already roosting is pinned inside its home on every tick. Otherwise it counts
	 * return ticks and heads home in two stages. While more than about 1.79 blocks (3.2 squared)
	 * from the approach point, it flies with the flock. After that it flies straight at the
	 * entrance. It roosts once within about 1.36 blocks (1.85 squared) of an air entrance, or
	 * anywhere once RETURN_HOME_GIVE_UP_TICKS is reached.
	 */
	private static void daytime(Bat bat, ServerLevel level, BatEcologyData data, BlockPos home) {
		if (data.dalnevik$isRoostingInside()) {
			data.dalnevik$setReturnHomeTicks(0);
			parkInsideHome(bat, home);
			return;
		}

		int returnHomeTicks = data.dalnevik$getReturnHomeTicks() + 1;
		data.dalnevik$setReturnHomeTicks(returnHomeTicks);
		BlockPos entrance = findHomeEntrance(level, home, bat.blockPosition());
		Vec3 entranceCenter = Vec3.atCenterOf(entrance);
		double distanceToEntrance = bat.distanceToSqr(entranceCenter);
		Vec3 gatherPoint = homeApproachPoint(home, entrance, bat);
		if (distanceToEntrance <= 1.85d && level.getBlockState(entrance).isAir()) {
			// The give-up branch below also lands here, so a bat stuck far away is moved straight
			// into its home by parkInsideHome.
			completeDayReturn(bat, level, data, home);
		} else if (returnHomeTicks >= Balance.RETURN_HOME_GIVE_UP_TICKS) {
			completeDayReturn(bat, level, data, home);
		} else if (bat.distanceToSqr(gatherPoint) > 3.2d) {
			bat.setInvisible(false);
			bat.noPhysics = false;
			bat.setResting(false);
			flyWithFlock(bat, level, home, gatherPoint, Balance.FLOCK_HOME_SPEED, 0.62d);
		} else {
			bat.setInvisible(false);
			bat.noPhysics = false;
			bat.setResting(false);
			flyDirect(bat, level, entranceCenter, 0.30d);
		}
	}

	/**
	 * Ends a night's outing. Food memory is shared only if the bat fed. Guano is placed only if
	 * the home is happy. pendingGuano is cleared either way, so an unhappy home loses that night's
	 * guano. The roosting flag is set before parking, so the next daytime tick only keeps the bat
	 * pinned.
	 */
	private static void completeDayReturn(Bat bat, ServerLevel level, BatEcologyData data, BlockPos home) {
		if (data.dalnevik$fedThisNight()) {
			shareFoodMemory(level, bat, data);
		}
		if (isHappy(bat, level)) {
			int guano = data.dalnevik$getPendingGuano();
			for (int i = 0; i < guano; i++) {
				placeGuanoNearHome(level, home);
			}
		}
		data.dalnevik$setPendingGuano(0);
		data.dalnevik$setFedThisNight(false);
		data.dalnevik$setForageHoverTicks(0);
		data.dalnevik$setReturnHomeTicks(0);
		data.dalnevik$setRoostingInside(true);
		parkInsideHome(bat, home);
	}

	/**
	 * Hides the bat inside the home block: invisible, no collision, no motion, and placed 0.02
	 * above the block's floor at its centre.
	 */
	private static void parkInsideHome(Bat bat, BlockPos home) {
		bat.setInvisible(true);
		bat.noPhysics = true;
		bat.setResting(true);
		bat.setDeltaMovement(Vec3.ZERO);
		bat.setPos(home.getX() + 0.5, home.getY() + 0.02, home.getZ() + 0.5);
	}

	/**
	 * On the first night tick after roosting, the bat clears its nightly counters and is placed in
	 * clear air beside the home. From then on it forages if it knows of food and is not fully fed,
	 * and otherwise follows the colony's shared waypoint. fullyFed is read once at the start, so
	 * at most one feeding is recorded per tick.
	 */
	private static void nighttime(Bat bat, ServerLevel level, BatEcologyData data, BlockPos home) {
		if (data.dalnevik$isRoostingInside()) {
			data.dalnevik$setRoostingInside(false);
			data.dalnevik$setFeedingsThisNight(0);
			data.dalnevik$setForageHoverTicks(0);
			data.dalnevik$setReturnHomeTicks(0);
			bat.setInvisible(false);
			bat.noPhysics = false;
			bat.setResting(false);
			BlockPos exit = findExitAir(level, home);
			bat.setPos(exit.getX() + 0.5, exit.getY() + 0.45, exit.getZ() + 0.5);
		}

		bat.setInvisible(false);
		bat.noPhysics = false;
		bat.setResting(false);
		boolean fullyFed = data.dalnevik$getFeedingsThisNight() >= Balance.MAX_FEEDINGS_PER_NIGHT;
		BlockPos foodSource = data.dalnevik$getFoodLastSeen();
		// Forgets a remembered site that lies more than FOOD_MEMORY_MAX_DISTANCE from home
		// (compared as squares) or no longer holds food. An unloaded site still counts as useful.
		if (foodSource != null && (foodSource.distSqr(home) > Balance.FOOD_MEMORY_MAX_DISTANCE * Balance.FOOD_MEMORY_MAX_DISTANCE
			|| !isUsefulFoodSite(level, foodSource))) {
			data.dalnevik$setFoodLastSeen(null);
			foodSource = null;
		}
		// Adding the id to tickCount staggers the searches, so bats of one colony look for food on
		// different ticks.
		if (!fullyFed && (bat.tickCount + bat.getId()) % 20 == 0) {
			BlockPos foundFood = findFarmFood(level, bat.blockPosition(), level.getRandom());
			if (foundFood != null) {
				foodSource = foundFood;
				data.dalnevik$setFoodLastSeen(foodSource);
			}
		}

		// Early in the night the colony keeps tighter together
		double pressure = ticksSinceDusk(level) < Balance.FLOCK_EMERGENCE_TICKS ? 1.0d : 0.0d;
		if (!fullyFed && foodSource != null) {
			Vec3 farmTarget = Vec3.atCenterOf(foodSource).add(0.0, 0.55, 0.0);
			double distanceToFood = bat.distanceToSqr(farmTarget);
			// Beyond 3 blocks (9 squared) the bat flocks toward the food. Beyond 8 blocks (64
			// squared) it also moves at travel speed, with a wider personal offset and stronger
			// flocking.
			if (distanceToFood > 9.0d) {
				data.dalnevik$setForageHoverTicks(0);
				flyWithFlock(bat, level, home, farmTarget.add(individualFlockOffset(bat, distanceToFood > 64.0d ? 1.6d : 0.7d)),
					distanceToFood > 64.0d ? Balance.FLOCK_TRAVEL_SPEED : Balance.FLOCK_FORAGE_SPEED,
					distanceToFood > 64.0d ? Math.max(0.72d, pressure) : 0.18d);
			} else {
				// Within 3 blocks it hovers in a small wobble above the site. Each
				// FORAGE_HOVER_TICKS of hovering it tries to feed, then picks a new site near this
				// one. If no new site is found, the old memory is kept.
				int hoverTicks = data.dalnevik$getForageHoverTicks() + 1;
				data.dalnevik$setForageHoverTicks(hoverTicks);
				double hover = Math.sin((bat.tickCount + bat.getId()) * 0.9) * 0.18;
				flyDirect(bat, level, farmTarget.add(hover, 0.10 * Math.sin(bat.tickCount * 0.6), -hover), 0.22);
				if (hoverTicks >= Balance.FORAGE_HOVER_TICKS) {
					if (feedAt(level, foodSource, data)) {
						recordFeeding(data);
					}
					data.dalnevik$setForageHoverTicks(0);
					BlockPos nextSite = findFarmFood(level, foodSource, level.getRandom());
					if (nextSite != null) {
						data.dalnevik$setFoodLastSeen(nextSite);
					}
				}
			}
		} else {
			// Early in the night, bats keep a tight offset and full flocking strength. Later they
			// spread 5.5 blocks apart with weaker flocking while they graze on grass below.
			flyWithFlock(bat, level, home, colonySearchWaypoint(home, level).add(
				individualFlockOffset(bat, pressure > 0.0d ? 1.0d : 5.5d)),
				Balance.FLOCK_TRAVEL_SPEED, pressure > 0.0d ? 1.0d : 0.48d);
			if (!fullyFed && markGrassFeeding(level, bat, data)) {
				recordFeeding(data);
			}
		}

		scareSpiders(bat, level);
	}

	/**
	 * Finds the nearest living player within LURE_RADIUS who holds a spider eye in either hand.
	 */
	private static Player nearestSpiderEyePlayer(ServerLevel level, Bat bat) {
		return level.getNearestPlayer(bat.getX(), bat.getY(), bat.getZ(), Balance.LURE_RADIUS,
			entity -> entity instanceof Player player
				&& (player.isAlive() && (player.getMainHandItem().is(Items.SPIDER_EYE) || player.getOffhandItem().is(Items.SPIDER_EYE)))
		);
	}

	/**
	 * Tries to feed at one site and reports whether it counted. Any crop block feeds, and ordinary
	 * crops may also be bonemealed with odds of 1 in CROP_BONEMEAL_CHANCE. Frozen and bolted crops
	 * feed but never grow, whatever block class they use. Flowers feed. Air over farmland feeds
	 * and, with odds of 1 in EMPTY_FARMLAND_SEED_CHANCE, gets a random CropKind planted.
	 */
	private static boolean feedAt(ServerLevel level, BlockPos position, BatEcologyData data) {
		BlockState state = level.getBlockState(position);
		RandomSource random = level.getRandom();
		if (state.getBlock() instanceof CropBlock crop) {
			data.dalnevik$setFedThisNight(true);
			if (state.is(ModBlocks.FROZEN_CROP) || state.is(ModBlocks.BOLTED_CROP)) {
				return true;
			}
			if (random.nextInt(Balance.CROP_BONEMEAL_CHANCE) == 0 && crop.isValidBonemealTarget(level, position, state)) {
				crop.performBonemeal(level, random, position, state);
				level.levelEvent(1505, position, 15);
			}
			return true;
		}

		if (state.is(ModBlocks.BOLTED_CROP) || state.is(ModBlocks.FROZEN_CROP)) {
			data.dalnevik$setFedThisNight(true);
			return true;
		}

		if (state.is(BlockTags.FLOWERS)) {
			data.dalnevik$setFedThisNight(true);
			return true;
		}

		if (state.isAir() && level.getBlockState(position.below()).is(Blocks.FARMLAND)) {
			data.dalnevik$setFedThisNight(true);
			if (random.nextInt(Balance.EMPTY_FARMLAND_SEED_CHANCE) == 0) {
				CropKind[] cropKinds = CropKind.values();
				CropKind kind = cropKinds[random.nextInt(cropKinds.length)];
				level.setBlock(position, kind.plantedState(), Block.UPDATE_ALL);
				level.levelEvent(1505, position, 15);
			}
			return true;
		}

		// Every other block returns false, so the caller records no feeding and the bat's fed flag
		// stays as it was.
		return false;
	}

	/**
	 * Each feeding adds one feeding count and exactly one pending guano layer, which
	 * completeDayReturn places or discards at the next day return.
	 */
	private static void recordFeeding(BatEcologyData data) {
		data.dalnevik$setFeedingsThisNight(data.dalnevik$getFeedingsThisNight() + 1);
		data.dalnevik$setPendingGuano(data.dalnevik$getPendingGuano() + 1);
		data.dalnevik$setFedThisNight(true);
	}

	/**
	 * Checks only when the bat's age plus its id falls on BAT_FEED_INTERVAL_TICKS. It scans up to
	 * 8 blocks straight down, and the first non-air block decides. Grass of any of the three kinds
	 * feeds; any other block ends with false. For example, a bat with air for two blocks and a
	 * grass block three below feeds at i = 3.
	 */
	private static boolean markGrassFeeding(ServerLevel level, Bat bat, BatEcologyData data) {
		if ((bat.tickCount + bat.getId()) % Balance.BAT_FEED_INTERVAL_TICKS != 0) {
			return false;
		}

		for (int i = 1; i <= 8; i++) {
			BlockState state = level.getBlockState(bat.blockPosition().below(i));
			if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)) {
				data.dalnevik$setFedThisNight(true);
				return true;
			}
			if (!state.isAir()) {
				return false;
			}
		}

		return false;
	}

	/**
	 * Samples 56 random columns in a square of side 2 × FOOD_SEARCH_RADIUS + 1 around origin. It
	 * checks five heights per column, from one above the heightmap down to three below. Example:
	 * if the first hit weighs 10, it is always kept, since nextInt(10) is under 10. A later hit
	 * weighing 2 then replaces it with chance 2 in 12. It returns null when no site was hit. A
	 * column drawn twice adds its weight twice.
	 */
	private static BlockPos findFarmFood(ServerLevel level, BlockPos origin, RandomSource random) {
		int radius = Balance.FOOD_SEARCH_RADIUS;
		BlockPos best = null;
		int totalWeight = 0;
		for (int i = 0; i < 56; i++) {
			int x = origin.getX() + random.nextInt(radius * 2 + 1) - radius;
			int z = origin.getZ() + random.nextInt(radius * 2 + 1) - radius;
			int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			for (int y = groundY + 1; y >= groundY - 3; y--) {
				BlockPos candidate = new BlockPos(x, y, z);
				BlockState candidateState = level.getBlockState(candidate);
				int weight = foodWeight(level, candidate, candidateState);
				if (weight > 0) {
					// Weighted reservoir sampling: each site is kept with probability weight / totalWeight
					totalWeight += weight;
					if (random.nextInt(totalWeight) < weight) {
						best = candidate.immutable();
					}
				}
			}
		}
		return best;
	}

	/**
	 * Ranks food from bolted crop (5) down to flower (1), with -1 for no food. Bolted is tested
	 * before CropKind.fromState, so a bolted crop keeps rank 5 even if fromState also knows it.
	 */
	private static int foodPriority(ServerLevel level, BlockPos pos, BlockState state) {
		if (state.is(ModBlocks.BOLTED_CROP)) {
			return 5;
		}
		if (CropKind.fromState(state) != null) {
			return 4;
		}
		if (state.is(ModBlocks.FROZEN_CROP)) {
			return 3;
		}
		if (state.isAir() && level.getBlockState(pos.below()).is(Blocks.FARMLAND)) {
			return 2;
		}
		if (state.is(BlockTags.FLOWERS)) {
			return 1;
		}
		return -1;
	}

	/**
	 * Turns ranks into sampling weights; -1 maps to 0, so findFarmFood skips non-food blocks.
	 */
	private static int foodWeight(ServerLevel level, BlockPos pos, BlockState state) {
		return switch (foodPriority(level, pos, state)) {
			case 5 -> 12;
			case 4 -> 10;
			case 3 -> 7;
			case 2 -> 5;
			case 1 -> 2;
			default -> 0;
		};
	}

	/**
	 * An unloaded site counts as useful, so food memory survives chunk unloads instead of being
	 * dropped.
	 */
	private static boolean isUsefulFoodSite(ServerLevel level, BlockPos pos) {
		if (!level.isLoaded(pos)) {
			return true;
		}

		return foodPriority(level, pos, level.getBlockState(pos)) >= 0;
	}

	/**
	 * Copies the finder's food site to every other living bat with the same home within 32 blocks
	 * of that home.
	 */
	private static void shareFoodMemory(ServerLevel level, Bat sourceBat, BatEcologyData sourceData) {
		BlockPos foodSource = sourceData.dalnevik$getFoodLastSeen();
		BlockPos home = sourceData.dalnevik$getHome();
		if (foodSource == null || home == null) {
			return;
		}

		for (Bat bat : batsForHome(level, home, 32)) {
			if (bat == sourceBat) {
				continue;
			}
			data(bat).dalnevik$setFoodLastSeen(foodSource);
		}
	}

	/**
	 * Runs on one tick in five, offset by id. It pulls every living spider in range off any bat
	 * target and pushes it 0.48 away from this bat, with a +x fallback when the two overlap. With
	 * odds of 1 in SPIDER_ATTACK_CHANCE it also deals 1.0 damage credited to the bat.
	 */
	private static void scareSpiders(Bat bat, ServerLevel level) {
		if ((bat.tickCount + bat.getId()) % 5 != 0) {
			return;
		}

		for (Spider spider : level.getEntitiesOfClass(Spider.class, bat.getBoundingBox().inflate(Balance.SPIDER_SCARE_RADIUS),
				LivingEntity::isAlive)) {
			if (spider.getTarget() instanceof Bat) {
				spider.setTarget(null);
			}

			Vec3 away = spider.position().subtract(bat.position());
			if (away.lengthSqr() < 0.01) {
				away = new Vec3(1.0, 0.0, 0.0);
			}

			spider.setDeltaMovement(spider.getDeltaMovement().add(away.normalize().scale(0.48)));
			if (level.getRandom().nextInt(Balance.SPIDER_ATTACK_CHANCE) == 0) {
				spider.hurtServer(level, level.damageSources().mobAttack(bat), 1.0F);
			}
		}
	}

	/**
	 * Asks the POI manager for the closest roost or bat-box point within HOME_ADOPTION_RADIUS,
	 * whatever its occupancy. Only homes that are still valid and hold fewer than
	 * MAX_BATS_PER_HOME bats are kept. The count runs before this bat is assigned, so it does not
	 * count itself. Returns the adopted home, or null when none qualifies.
	 */
	public static BlockPos tryAdoptNearestHome(Bat bat, ServerLevel level) {
		BlockPos origin = bat.blockPosition();
		BlockPos nearest = level.getPoiManager()
			.findClosest(BatEcology::isBatHomePoi,
				pos -> isValidHome(level, pos) && countBatsForHome(level, pos) < Balance.MAX_BATS_PER_HOME,
				origin, Balance.HOME_ADOPTION_RADIUS, PoiManager.Occupancy.ANY)
			.orElse(null);
		if (nearest != null) {
			assignHome(bat, nearest);
		}
		return nearest;
	}

	private static boolean isBatHomePoi(Holder<PoiType> poi) {
		return poi.is(ModPoiTypes.BAT_ROOST_KEY) || poi.is(ModPoiTypes.BAT_BOX_KEY);
	}

	private static void sendLoveParticles(ServerLevel level, Bat bat, int amount) {
		level.sendParticles(ParticleTypes.HEART, bat.getX(), bat.getY() + bat.getBbHeight() * 0.7d, bat.getZ(),
			amount, 0.35d, 0.25d, 0.35d, 0.02d);
	}

	/**
	 * Stores an immutable copy so a mutable position from the caller cannot change the stored
	 * home. The home is natural only if its block is currently a BAT_ROOST.
	 */
	public static void assignHome(Bat bat, BlockPos homePos) {
		BatEcologyData data = data(bat);
		data.dalnevik$setHome(homePos.immutable());
		data.dalnevik$setNaturalHome(bat.level().getBlockState(homePos).is(ModBlocks.BAT_ROOST));
		bat.setPersistenceRequired();
	}

	public static int countBatsForHome(ServerLevel level, BlockPos homePos) {
		return batsForHome(level, homePos, 32).size();
	}

	/**
	 * Finds living bats whose stored home equals homePos, in a box extended by radius blocks
	 * around the home block; bats farther out are not counted.
	 */
	public static List<Bat> batsForHome(ServerLevel level, BlockPos homePos, int radius) {
		return level.getEntitiesOfClass(Bat.class, new AABB(homePos).inflate(radius),
			bat -> bat.isAlive() && samePos(homePos, data(bat).dalnevik$getHome()));
	}

	/**
	 * Scores a box radius blocks wide and 4 blocks up and down. Bolted crops add 3; farmland,
	 * known crops and frozen crops add 1 each. Radius 2 covers 5 × 9 × 5 = 225 blocks.
	 */
	public static int farmScore(ServerLevel level, BlockPos center, int radius) {
		int score = 0;
		for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -4, -radius), center.offset(radius, 4, radius))) {
			BlockState state = level.getBlockState(pos);
			if (state.is(ModBlocks.BOLTED_CROP)) {
				score += 3;
			} else if (state.is(Blocks.FARMLAND) || CropKind.fromState(state) != null || state.is(ModBlocks.FROZEN_CROP)) {
				score++;
			}
		}
		return score;
	}

	/**
	 * Scans the cube around the home and returns true as soon as either the dripstone count or the
	 * farm value reaches its threshold. A missing or invalid home is never happy. Bolted crops add
	 * BOLTED_CROP_HAPPINESS_WEIGHT; other farm blocks add 1.
	 */
	public static boolean isHappy(Bat bat, ServerLevel level) {
		BlockPos home = data(bat).dalnevik$getHome();
		if (home == null || !isValidHome(level, home)) {
			return false;
		}

		int dripstone = 0;
		int farmValue = 0;
		int radius = Balance.HAPPINESS_RADIUS;
		for (BlockPos pos : BlockPos.betweenClosed(home.offset(-radius, -radius, -radius), home.offset(radius, radius, radius))) {
			BlockState state = level.getBlockState(pos);
			if (state.is(Blocks.POINTED_DRIPSTONE)) {
				dripstone++;
			}
			if (state.is(ModBlocks.BOLTED_CROP)) {
				farmValue += Balance.BOLTED_CROP_HAPPINESS_WEIGHT;
			} else if (state.is(Blocks.FARMLAND) || CropKind.fromState(state) != null || state.is(ModBlocks.FROZEN_CROP)) {
				farmValue++;
			}
			if (dripstone >= Balance.HAPPY_DRIPSTONE_SCORE || farmValue >= Balance.HAPPY_FARMLAND_SCORE) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True if any living bat with any home is in the box, so one homed bat is enough to dampen
	 * spawns.
	 */
	public static boolean hasActiveColonyNear(ServerLevel level, BlockPos pos, int radius) {
		return !level.getEntitiesOfClass(Bat.class, new AABB(pos).inflate(radius),
			bat -> bat.isAlive() && data(bat).dalnevik$getHome() != null).isEmpty();
	}

	private static boolean isValidHome(ServerLevel level, BlockPos homePos) {
		// An unloaded home is assumed to still exist
		if (!level.isLoaded(homePos)) {
			return true;
		}
		// Only a BAT_ROOST or BAT_BOX at the stored position keeps a loaded home valid.
		BlockState state = level.getBlockState(homePos);
		return state.is(ModBlocks.BAT_ROOST) || state.is(ModBlocks.BAT_BOX);
	}

	/**
	 * Using the home itself as the hint picks the clear face nearest the home, which is the block
	 * below whenever it is clear.
	 */
	private static BlockPos findExitAir(ServerLevel level, BlockPos homePos) {
		return findHomeEntrance(level, homePos, homePos);
	}

	/**
	 * First tries the six face neighbours that have bat clearance and scores each by squared
	 * distance to the hint. The block below gets a 2-point bonus. With the hint at the home, below
	 * scores 1 − 2 = −1 and beats the others' 1. Failing that, it searches cubes of radius 2 to 4,
	 * adding 0.35 of the squared distance to home. If nothing qualifies, it returns the block
	 * below even if that block is solid.
	 */
	private static BlockPos findHomeEntrance(ServerLevel level, BlockPos homePos, BlockPos originHint) {
		BlockPos[] preferred = new BlockPos[] {
			homePos.below(),
			homePos.above(),
			homePos.north(),
			homePos.south(),
			homePos.east(),
			homePos.west()
		};
		BlockPos best = null;
		double bestScore = Double.MAX_VALUE;
		for (BlockPos candidate : preferred) {
			if (!hasBatClearance(level, candidate)) {
				continue;
			}

			double score = candidate.distSqr(originHint);
			if (candidate.equals(homePos.below())) {
				score -= 2.0;
			}
			if (score < bestScore) {
				bestScore = score;
				best = candidate;
			}
		}

		if (best != null) {
			return best;
		}

		for (int radius = 2; radius <= 4; radius++) {
			for (int x = -radius; x <= radius; x++) {
				for (int y = -radius; y <= radius; y++) {
					for (int z = -radius; z <= radius; z++) {
						BlockPos candidate = homePos.offset(x, y, z);
						if (!hasBatClearance(level, candidate)) {
							continue;
						}
						double score = candidate.distSqr(originHint) + candidate.distSqr(homePos) * 0.35;
						if (score < bestScore) {
							bestScore = score;
							best = candidate;
						}
					}
				}
			}

			if (best != null) {
				return best;
			}
		}

		return homePos.below();
	}

	/**
	 * A spot qualifies if it is air and at least two of its five neighbours (above and the four
	 * horizontal ones) are air. The block below is not checked.
	 */
	private static boolean hasBatClearance(ServerLevel level, BlockPos pos) {
		if (!level.getBlockState(pos).isAir()) {
			return false;
		}
		int openSides = 0;
		if (level.getBlockState(pos.above()).isAir()) {
			openSides++;
		}
		if (level.getBlockState(pos.north()).isAir()) {
			openSides++;
		}
		if (level.getBlockState(pos.south()).isAir()) {
			openSides++;
		}
		if (level.getBlockState(pos.east()).isAir()) {
			openSides++;
		}
		if (level.getBlockState(pos.west()).isAir()) {
			openSides++;
		}
		return openSides >= 2;
	}

	/**
	 * Places the gathering point 2.2 blocks out from the entrance, along the line from the home
	 * through the entrance, plus this bat's offset with its height cut to 45%. For an entrance
	 * below the home, the point lies 2.2 blocks under the entrance centre. The fallback covers an
	 * entrance that coincides with the home.
	 */
	private static Vec3 homeApproachPoint(BlockPos homePos, BlockPos entrance, Bat bat) {
		Vec3 entranceCenter = Vec3.atCenterOf(entrance);
		Vec3 outward = entranceCenter.subtract(Vec3.atCenterOf(homePos));
		if (outward.lengthSqr() < 0.01) {
			outward = new Vec3(0.0, -1.0, 0.0);
		}
		Vec3 normal = outward.normalize();
		Vec3 wobble = individualFlockOffset(bat, 0.85d);
		return entranceCenter.add(normal.scale(2.2)).add(wobble.x, wobble.y * 0.45, wobble.z);
	}

	/**
	 * Adds one guano layer to a column in the square of radius GUANO_LANDING_RADIUS around the
	 * home. Piles that already hold 8 layers are skipped. The pick is uniform among the piles with
	 * the fewest layers. A chosen pile grows by one layer; a bare landing gets the block's default
	 * state.
	 */
	private static void placeGuanoNearHome(ServerLevel level, BlockPos homePos) {
		List<GuanoLanding> landings = new ArrayList<>();
		for (int x = -Balance.GUANO_LANDING_RADIUS; x <= Balance.GUANO_LANDING_RADIUS; x++) {
			for (int z = -Balance.GUANO_LANDING_RADIUS; z <= Balance.GUANO_LANDING_RADIUS; z++) {
				BlockPos landing = findGuanoLanding(level, homePos.offset(x, 0, z));
				if (landing == null) {
					continue;
				}
				BlockState state = level.getBlockState(landing);
				int layers = state.is(ModBlocks.GUANO_LAYER) ? state.getValue(SnowLayerBlock.LAYERS) : 0;
				if (layers < 8) {
					landings.add(new GuanoLanding(landing, layers, x * x + z * z));
				}
			}
		}
		if (landings.isEmpty()) {
			return;
		}
		// Fill the thinnest piles first, picking randomly among equally thin ones
		landings.sort(Comparator.comparingInt(GuanoLanding::layers).thenComparingInt(GuanoLanding::distanceSq));
		int lowest = landings.get(0).layers();
		List<GuanoLanding> equal = landings.stream().filter(landing -> landing.layers() == lowest).toList();
		GuanoLanding selected = equal.get(level.getRandom().nextInt(equal.size()));
		BlockState current = level.getBlockState(selected.pos());
		if (current.is(ModBlocks.GUANO_LAYER)) {
			level.setBlock(selected.pos(), current.setValue(SnowLayerBlock.LAYERS, lowest + 1), Block.UPDATE_ALL);
		} else {
			level.setBlock(selected.pos(), ModBlocks.GUANO_LAYER.defaultBlockState(), Block.UPDATE_ALL);
		}
	}

	/**
	 * Walks down from one block under the column. An existing guano pile is returned as is.
	 * Otherwise the first non-air block ends the walk: if its top face is sturdy and the block
	 * above is air, that air block is the landing, and any other block, a flower for example,
	 * gives null. Nothing found within GUANO_SEARCH_DEPTH also gives null.
	 */
	private static BlockPos findGuanoLanding(ServerLevel level, BlockPos column) {
		for (int y = 1; y <= Balance.GUANO_SEARCH_DEPTH; y++) {
			BlockPos occupied = column.below(y);
			BlockState state = level.getBlockState(occupied);
			if (state.is(ModBlocks.GUANO_LAYER)) {
				return occupied;
			}
			if (!state.isAir()) {
				BlockPos above = occupied.above();
				if (state.isFaceSturdy(level, occupied, Direction.UP)
					&& level.getBlockState(above).isAir()) {
					return above;
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * distanceSq is the squared horizontal offset from the home column, used only as the secondary
	 * sort key.
	 */
	private record GuanoLanding(BlockPos pos, int layers, int distanceSq) {
	}

	/**
	 * Runs after the block is gone. A broken roost kills every bat tied to it within 64 blocks. A
	 * broken box frees its bats and places them at clear air near the former box. Guano broken by
	 * a non-creative player drops items and may cost a bat. Every other block is passed to
	 * CropEcology.
	 */
	private static void onBlockBroken(ServerLevel level, Player player, BlockPos pos, BlockState state) {
		if (state.is(ModBlocks.BAT_ROOST)) {
			for (Bat bat : batsForHome(level, pos, 64)) {
				bat.kill(level);
			}
			return;
		}

		if (state.is(ModBlocks.BAT_BOX)) {
			for (Bat bat : batsForHome(level, pos, 64)) {
				BatEcologyData data = data(bat);
				data.dalnevik$setHome(null);
				data.dalnevik$setFoodLastSeen(null);
				data.dalnevik$setNaturalHome(false);
				data.dalnevik$setRoostingInside(false);
				bat.setInvisible(false);
				bat.noPhysics = false;
				BlockPos exit = findExitAir(level, pos);
				bat.setPos(exit.getX() + 0.5, exit.getY() + 0.5, exit.getZ() + 0.5);
			}
			return;
		}

		if (state.is(ModBlocks.GUANO_LAYER)) {
			if (!player.isCreative()) {
				int layers = state.getValue(SnowLayerBlock.LAYERS);
				boolean silkTouch = EnchantmentHelper.getItemEnchantmentLevel(
					level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH),
					player.getMainHandItem()) > 0;
				// Only a full 8-layer pile broken with Silk Touch in the main hand drops a guano
				// block; otherwise each layer drops one guano item.
				if (silkTouch && layers == 8) {
					Block.popResource(level, pos, new ItemStack(ModBlocks.GUANO_BLOCK.asItem()));
				} else {
					Block.popResource(level, pos, new ItemStack(ModItems.GUANO, layers));
				}
				punishGuanoOverharvest(level, pos);
			}
			return;
		}

		CropEcology.onCropBroken(level, player, pos, state);
	}

	/**
	 * The nearest homed living bat within 32 blocks of the broken pile decides which colony is
	 * checked. If that colony's guano reserve is below its size times
	 * GUANO_RESERVE_LAYERS_PER_BAT, one random member dies. For example, 4 bats at 3 layers per
	 * bat need 12 layers, so 11 layers costs one bat.
	 */
	private static void punishGuanoOverharvest(ServerLevel level, BlockPos brokenPos) {
		Bat nearest = level.getEntitiesOfClass(Bat.class, new AABB(brokenPos).inflate(32.0),
				bat -> bat.isAlive() && data(bat).dalnevik$getHome() != null).stream()
			.min(Comparator.comparingDouble(bat -> bat.distanceToSqr(Vec3.atCenterOf(brokenPos))))
			.orElse(null);
		if (nearest == null) {
			return;
		}

		BlockPos home = data(nearest).dalnevik$getHome();
		if (home == null) {
			return;
		}
		List<Bat> colony = batsForHome(level, home, 32);
		if (colony.isEmpty()) {
			return;
		}
		int guano = countGuanoLayers(level, home, Balance.GUANO_RESERVE_RADIUS);
		int needed = colony.size() * Balance.GUANO_RESERVE_LAYERS_PER_BAT;
		if (guano < needed) {
			colony.get(level.getRandom().nextInt(colony.size())).kill(level);
		}
	}

	/**
	 * Sums layer counts of every guano pile in a box from GUANO_SEARCH_DEPTH below to 3 above the
	 * centre.
	 */
	private static int countGuanoLayers(ServerLevel level, BlockPos center, int radius) {
		int total = 0;
		for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -Balance.GUANO_SEARCH_DEPTH, -radius), center.offset(radius, 3, radius))) {
			BlockState state = level.getBlockState(pos);
			if (state.is(ModBlocks.GUANO_LAYER)) {
				total += state.getValue(SnowLayerBlock.LAYERS);
			}
		}
		return total;
	}

	/**
	 * Within 0.1 block (0.01 squared) of the target it leaves velocity untouched, so the bat
	 * drifts on its current momentum.
	 */
	private static void flyDirect(Bat bat, ServerLevel level, Vec3 target, double speed) {
		Vec3 direction = target.subtract(bat.position());
		if (direction.lengthSqr() < 0.01) {
			return;
		}
		applyFlightVelocity(bat, level, addFlightFlutter(bat, direction.normalize().scale(speed), 0.018d));
	}

	/**
	 * Starts from the unit direction to the target and adds cohesion, alignment and separation
	 * from colony mates nearby that are flying, not roosting. Separation grows with closeness,
	 * since each push is 1 / distance with distance floored at 0.2. It is weighted by at least
	 * 0.75 even when flockStrength is low, so bats avoid each other even in loose flight. An empty
	 * result becomes a small 0.05 upward drift that is not scaled by speed.
	 */
	private static void flyWithFlock(Bat bat, ServerLevel level, BlockPos home, Vec3 target, double speed, double flockStrength) {
		Vec3 direction = target.subtract(bat.position());
		Vec3 desired = direction.lengthSqr() < 0.01 ? Vec3.ZERO : direction.normalize();
		List<Bat> neighbors = level.getEntitiesOfClass(Bat.class, bat.getBoundingBox().inflate(Balance.FLOCK_NEIGHBOR_RADIUS),
			other -> other != bat && other.isAlive()
				&& samePos(home, data(other).dalnevik$getHome())
				&& !data(other).dalnevik$isRoostingInside());
		// Boids-style steering: cohesion, alignment and separation towards colony mates
		if (!neighbors.isEmpty() && flockStrength > 0.0d) {
			Vec3 center = Vec3.ZERO;
			Vec3 heading = Vec3.ZERO;
			Vec3 separation = Vec3.ZERO;
			int close = 0;
			double separationDistanceSq = Balance.FLOCK_SEPARATION_DISTANCE * Balance.FLOCK_SEPARATION_DISTANCE;
			for (Bat neighbor : neighbors) {
				center = center.add(neighbor.position());
				heading = heading.add(neighbor.getDeltaMovement());
				Vec3 away = bat.position().subtract(neighbor.position());
				double distanceSq = away.lengthSqr();
				if (distanceSq > 0.001 && distanceSq < separationDistanceSq) {
					separation = separation.add(away.normalize().scale(1.0 / Math.max(0.2, Math.sqrt(distanceSq))));
					close++;
				}
			}
			Vec3 cohesion = center.scale(1.0 / neighbors.size()).subtract(bat.position());
			if (cohesion.lengthSqr() > 0.001) {
				desired = desired.add(cohesion.normalize().scale(Balance.FLOCK_COHESION_WEIGHT * flockStrength));
			}
			Vec3 alignment = heading.scale(1.0 / neighbors.size());
			if (alignment.lengthSqr() > 0.001) {
				desired = desired.add(alignment.normalize().scale(Balance.FLOCK_ALIGNMENT_WEIGHT * flockStrength));
			}
			if (close > 0 && separation.lengthSqr() > 0.001) {
				desired = desired.add(separation.normalize().scale(Balance.FLOCK_SEPARATION_WEIGHT * Math.max(0.75d, flockStrength)));
			}
		}

		if (desired.lengthSqr() < 0.001) {
			desired = new Vec3(0.0, 0.05, 0.0);
		} else {
			desired = desired.normalize().scale(speed);
		}
		applyFlightVelocity(bat, level, addFlightFlutter(bat, desired, 0.026d));
	}

	/**
	 * Adds a sideways sine wobble, at right angles to horizontal travel, and a vertical cosine
	 * wobble at 70% strength. The phase depends on age and id, so neighbouring bats wobble out of
	 * step. Purely vertical travel wobbles along x.
	 */
	private static Vec3 addFlightFlutter(Bat bat, Vec3 desired, double strength) {
		double phase = bat.tickCount * 0.23d + bat.getId() * 1.731d;
		Vec3 horizontal = new Vec3(desired.x, 0.0d, desired.z);
		Vec3 side = horizontal.lengthSqr() < 0.001
			? new Vec3(1.0, 0.0, 0.0)
			: new Vec3(-horizontal.z, 0.0, horizontal.x).normalize();
		return desired
			.add(side.scale(Math.sin(phase) * strength))
			.add(0.0, Math.cos(phase * 1.37d) * strength * 0.7d, 0.0);
	}

	/**
	 * Steers away from obstacles first, then lifts the vertical part by 1.35. It blends with the
	 * current velocity by FLOCK_STEERING_RESPONSE and caps speed at 0.58 blocks per tick.
	 */
	private static void applyFlightVelocity(Bat bat, ServerLevel level, Vec3 desired) {
		desired = avoidImmediateObstacle(bat, level, desired);
		Vec3 lifted = new Vec3(desired.x, desired.y * 1.35d, desired.z);
		double smoothing = Balance.FLOCK_STEERING_RESPONSE;
		Vec3 velocity = bat.getDeltaMovement().scale(1.0d - smoothing).add(lifted.scale(smoothing));
		double maxSpeed = 0.58d;
		if (velocity.lengthSqr() > maxSpeed * maxSpeed) {
			velocity = velocity.normalize().scale(maxSpeed);
		}
		bat.setDeltaMovement(velocity);
		if (velocity.x * velocity.x + velocity.z * velocity.z > 0.0005d) {
			// Converts the heading to game yaw; velocity (0, 0, 1) gives atan2 = 90°, minus 90 =
			// yaw 0, facing +z. Yaw is left alone when the bat barely moves horizontally, so a
			// hovering bat does not spin.
			float yaw = (float) (Mth.atan2(velocity.z, velocity.x) * (180.0d / Math.PI)) - 90.0F;
			bat.setYRot(yaw);
			bat.setYHeadRot(yaw);
		}
	}

	/**
	 * Keeps the wanted direction if the path stays clear for at least 4 of the 4.5 probed blocks.
	 * Otherwise it scores six escape directions: clearance × 1.35, plus how well each agrees with
	 * the forward direction × 0.85, minus 0.025 per list position so earlier choices win ties. The
	 * result keeps the original speed, but never below 0.20.
	 */
	private static Vec3 avoidImmediateObstacle(Bat bat, ServerLevel level, Vec3 desired) {
		if (desired.lengthSqr() < 0.001) {
			return desired;
		}
		Vec3 forward = desired.normalize();
		if (flightClearance(bat, level, forward, 4.5d) >= 4.0d) {
			return desired;
		}

		Vec3 horizontal = new Vec3(forward.x, 0.0d, forward.z);
		Vec3 side = horizontal.lengthSqr() < 0.001
			? new Vec3(1.0, 0.0, 0.0)
			: new Vec3(-horizontal.z, 0.0, horizontal.x).normalize();
		// Odd-id bats try the mirrored side first, so bats facing the same wall split both ways.
		if ((bat.getId() & 1) != 0) {
			side = side.scale(-1.0d);
		}

		Vec3 opposite = side.scale(-1.0d);
		Vec3[] choices = new Vec3[] {
			forward.add(side.scale(1.35d)).add(0.0, 0.35d, 0.0),
			side.add(0.0, 0.45d, 0.0),
			forward.add(0.0, 1.05d, 0.0),
			forward.add(opposite.scale(1.35d)).add(0.0, 0.35d, 0.0),
			opposite.add(0.0, 0.45d, 0.0),
			forward.add(0.0, -0.7d, 0.0)
		};

		Vec3 best = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < choices.length; i++) {
			Vec3 choice = choices[i];
			if (choice.lengthSqr() < 0.001) {
				continue;
			}
			choice = choice.normalize();
			double score = flightClearance(bat, level, choice, 6.0d) * 1.35d + choice.dot(forward) * 0.85d - i * 0.025d;
			if (score > bestScore) {
				bestScore = score;
				best = choice;
			}
		}

		if (best == null) {
			best = side.add(0.0, 0.9d, 0.0).normalize();
		}
		return best.scale(Math.max(0.20d, desired.length()));
	}

	/**
	 * Probes from mid-body height every 0.45 blocks, starting at 0.65. Each sample point must be
	 * air, along with the points 0.38 above and 0.20 below it. Returns the distance of the first
	 * blocked sample, or maxDistance when none is blocked. With a maximum of 4.5, the last sample
	 * is at 4.25, so a wall first met there still counts as clear (4.25 ≥ 4.0).
	 */
	private static double flightClearance(Bat bat, ServerLevel level, Vec3 direction, double maxDistance) {
		Vec3 start = bat.position().add(0.0, bat.getBbHeight() * 0.45d, 0.0);
		for (double distance = 0.65d; distance <= maxDistance; distance += 0.45d) {
			Vec3 sample = start.add(direction.scale(distance));
			if (!level.getBlockState(BlockPos.containing(sample)).isAir()) {
				return distance;
			}
			BlockPos above = BlockPos.containing(sample.add(0.0, 0.38d, 0.0));
			BlockPos below = BlockPos.containing(sample.add(0.0, -0.20d, 0.0));
			if (!level.getBlockState(above).isAir() || !level.getBlockState(below).isAir()) {
				return distance;
			}
		}
		return maxDistance;
	}

	/**
	 * Every bat of a colony computes the same waypoint from its home position and time bucket,
	 * without sharing any state. The waypoint lies within 48 blocks horizontally of the home. Its
	 * height is the higher of 3 above the home and 4 to 8 above the local ground.
	 */
	private static Vec3 colonySearchWaypoint(BlockPos home, ServerLevel level) {
		long elapsed = ticksSinceDusk(level);
		// The whole colony shares the same waypoint, which changes every 400 ticks
		long bucket = elapsed / Math.max(1, Balance.FLOCK_SEARCH_WAYPOINT_PERIOD);
		RandomSource random = RandomSource.create(home.asLong() ^ bucket * 0x9E3779B97F4A7C15L);
		int radius = 48;
		int x = home.getX() + random.nextInt(radius * 2 + 1) - radius;
		int z = home.getZ() + random.nextInt(radius * 2 + 1) - radius;
		int cruiseY = home.getY() + 3;
		int groundedY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		int flightY = Math.max(cruiseY, groundedY + 4 + random.nextInt(5));
		return new Vec3(x + 0.5, flightY + 0.5, z + 0.5);
	}

	/**
	 * Gives each bat a fixed offset from its id alone: a point on a horizontal circle of the given
	 * radius, raised or lowered by up to 0.28 × radius.
	 */
	private static Vec3 individualFlockOffset(Bat bat, double radius) {
		double angle = bat.getId() * 2.399963229728653d;
		double layer = Math.sin(bat.getId() * 1.61803398875d) * radius * 0.28d;
		return new Vec3(Math.cos(angle) * radius, layer, Math.sin(angle) * radius);
	}

	/**
	 * Returns ticks since the day clock passed 13000, or 0 during the day. For example, a clock of
	 * 37500 wraps to 13500 and gives 500. floorMod keeps negative clock values in 0 to 23999.
	 */
	private static long ticksSinceDusk(ServerLevel level) {
		long time = Math.floorMod(level.getOverworldClockTime(), 24000L);
		if (time >= 13000L) {
			return time - 13000L;
		}
		return 0L;
	}

	/**
	 * Day covers clock values 0 to 12999 of each 24000-tick day.
	 */
	private static boolean isDaytime(ServerLevel level) {
		return Math.floorMod(level.getOverworldClockTime(), 24000L) < 13000L;
	}

	/**
	 * Two nulls compare equal, so homeless bats count as sharing a home for courtship and
	 * flocking.
	 */
	private static boolean samePos(BlockPos left, BlockPos right) {
		return left == null ? right == null : left.equals(right);
	}

	/**
	 * Casts the bat itself, so all ecology state is stored on the entity; a bat that did not
	 * implement BatEcologyData would throw here.
	 */
	private static BatEcologyData data(Bat bat) {
		return (BatEcologyData) bat;
	}
}
