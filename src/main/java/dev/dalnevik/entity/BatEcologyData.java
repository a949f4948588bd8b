/*
 * Declares a bat's ecology state as paired accessors: its home and whether that home is natural,
 * last seen food, breeding and love timers, nightly feeding flag and count, pending guano, forage
 * hover and return-home timers, and whether it roosts inside.
 */
package dev.dalnevik.entity;

import net.minecraft.core.BlockPos;

/**
 * Holds no default methods, so any implementing type must supply the storage for every value.
 */
public interface BatEcologyData {
    BlockPos dalnevik$getHome();
    void dalnevik$setHome(BlockPos pos);

    boolean dalnevik$isNaturalHome();
    void dalnevik$setNaturalHome(boolean natural);

    BlockPos dalnevik$getFoodLastSeen();
    void dalnevik$setFoodLastSeen(BlockPos pos);

    int dalnevik$getBreedingCooldown();
    void dalnevik$setBreedingCooldown(int ticks);

    int dalnevik$getLoveTicks();
    void dalnevik$setLoveTicks(int ticks);

    boolean dalnevik$fedThisNight();
    void dalnevik$setFedThisNight(boolean fed);

    int dalnevik$getFeedingsThisNight();
    void dalnevik$setFeedingsThisNight(int feedings);

    int dalnevik$getPendingGuano();
    void dalnevik$setPendingGuano(int guano);

    int dalnevik$getForageHoverTicks();
    void dalnevik$setForageHoverTicks(int ticks);

    boolean dalnevik$isRoostingInside();
    void dalnevik$setRoostingInside(boolean roosting);

    int dalnevik$getReturnHomeTicks();
    void dalnevik$setReturnHomeTicks(int ticks);
}
