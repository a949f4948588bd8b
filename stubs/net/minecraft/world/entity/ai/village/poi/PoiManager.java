// Stand-in for the game's PoiManager: records each placed block that a registered POI type names.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class PoiManager {
    private final Map<BlockPos, Holder<PoiType>> records = new HashMap<>();

    public enum Occupancy {
        ANY
    }

    /** Forgets what stood at the position, and records the new state if a POI type names it. */
    public void update(BlockPos pos, BlockState state) {
        records.remove(pos);
        BuiltInRegistries.POINT_OF_INTEREST_TYPE.holders().filter(type -> type.value().is(state)).findFirst()
                .ifPresent(type -> records.put(pos, type));
    }

    /** The nearest recorded position within the radius whose type and position both pass. */
    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> typeFilter, Predicate<BlockPos> posFilter, BlockPos origin,
            int radius, Occupancy occupancy) {
        return records.entrySet().stream()
                .filter(entry -> entry.getKey().distSqr(origin) <= (double) radius * radius && typeFilter.test(entry.getValue()))
                .map(Map.Entry::getKey).filter(posFilter)
                .min(Comparator.comparingDouble(pos -> pos.distSqr(origin)));
    }
}
