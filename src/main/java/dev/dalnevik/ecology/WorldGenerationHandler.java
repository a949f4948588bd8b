/*
 * Finds cave mouths in newly generated overworld chunks and, at random, turns them into bat roosts
 * with pointed dripstone and a bat colony. The chunk-generate event only queues packed chunk
 * positions in PENDING, and the end-of-level-tick handler drains a few per tick, so decoration
 * never runs inside generation. A site is checked in order: chunk chance, cave mouth search, then
 * a dripstone plan. Nothing is written to the world until the plan is large enough, so a rejected
 * site leaves the chunk unchanged.
 */
package dev.dalnevik.ecology;

import dev.dalnevik.config.Balance;
import dev.dalnevik.registry.ModBlocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SpeleothemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class WorldGenerationHandler {
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
    /**
     * Limits decoration work per level tick, and leftover positions wait for later ticks. For
     * example, ten chunks generated together are handled over five ticks.
     */
    private static final int CHUNKS_TO_PROCESS_PER_TICK = 2;
    /**
     * One queue per dimension, but only the overworld ever gets an entry; it is removed once
     * drained so an idle level holds no queue.
     */
    private static final Map<ResourceKey<Level>, ConcurrentLinkedQueue<Long>> PENDING = new ConcurrentHashMap<>();

    public static void initialize() {
        // Newly generated overworld chunks are queued and decorated later on the level tick.
        ServerChunkEvents.CHUNK_GENERATE.register((level, chunk) -> {
            if (!level.dimension().equals(Level.OVERWORLD)) return;
            // Offered inside compute, so the tick cannot drop the queue between lookup and offer.
            PENDING.compute(level.dimension(), (key, queue) -> {
                ConcurrentLinkedQueue<Long> target = queue != null ? queue : new ConcurrentLinkedQueue<>();
                // Packing stores both chunk coordinates in one long, and processPendingChunks
                // reverses it with ChunkPos.unpack.
                target.offer(chunk.getPos().pack());
                return target;
            });
        });
        ServerTickEvents.END_LEVEL_TICK.register(WorldGenerationHandler::processPendingChunks);
    }

    private static void processPendingChunks(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD)) return;
        var pending = PENDING.get(level.dimension());
        if (pending == null) return;
        for (int i = 0; i < CHUNKS_TO_PROCESS_PER_TICK; i++) {
            Long packed = pending.poll();
            if (packed == null) break;
            ChunkPos pos = ChunkPos.unpack(packed);
            // getChunkNow does not load chunks, so a position whose chunk has unloaded gets null
            // and is dropped without being re-queued.
            LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x(), pos.z());
            if (chunk != null) tryGenerateRoost(level, chunk);
        }
        // The queue is dropped only while it is still empty, checked atomically with generation
        // events' offers, so a chunk offered meanwhile is not lost.
        PENDING.computeIfPresent(level.dimension(), (key, queue) -> queue.isEmpty() ? null : queue);
    }

    private static void tryGenerateRoost(ServerLevel level, LevelChunk chunk) {
        RandomSource random = level.getRandom();
        // Only about one chunk in ROOST_CHUNK_CHANCE goes on to the costlier searches; with a
        // value of 8, nextInt returns 0 one time in eight.
        if (random.nextInt(Balance.ROOST_CHUNK_CHANCE) != 0) return;
        BlockPos air = findCaveMouth(level, chunk, random);
        if (air == null) return;

        // isCaveMouthAir required base stone directly above the air cell, so the roost replaces
        // that ceiling stone.
        BlockPos roost = air.above();
        // The target is uniform over MIN..MAX inclusive; with 4 and 7 it is 4 + nextInt(4), giving
        // 4 to 7.
        List<DripstonePlacement> dripstone = planDripstoneHabitat(level, chunk, air, roost, random,
                Balance.NATURAL_DRIPSTONE_MIN + random.nextInt(Balance.NATURAL_DRIPSTONE_MAX - Balance.NATURAL_DRIPSTONE_MIN + 1));
        // The plan can fall short of its target when free cells run out, and a site under the
        // larger of the two thresholds is abandoned before any block is set.
        if (dripstone.size() < Math.max(Balance.HAPPY_DRIPSTONE_SCORE, Balance.NATURAL_DRIPSTONE_MIN)) return;

        level.setBlock(roost, ModBlocks.BAT_ROOST.defaultBlockState(), Block.UPDATE_ALL);
        placeDripstoneHabitat(level, dripstone);
        int bats = Balance.NATURAL_COLONY_MIN + random.nextInt(Balance.NATURAL_COLONY_MAX - Balance.NATURAL_COLONY_MIN + 1);
        for (int i = 0; i < bats; i++) {
            // Falls back to the cave mouth air itself when no other air is found, so every bat
            // still gets a spawn cell.
            BlockPos spawn = findNearbyAir(level, air, random);
            Bat bat = EntityTypes.BAT.create(level, EntitySpawnReason.CHUNK_GENERATION);
            if (bat == null) continue;
            // Centres the bat in the cell horizontally and sets it 0.40 above the cell's floor.
            bat.setPos(spawn.getX() + 0.5D, spawn.getY() + 0.40D, spawn.getZ() + 0.5D);
            bat.setPersistenceRequired();
            // The home is assigned before addFreshEntity, so the bat is already tied to the roost
            // when it enters the level.
            BatEcology.assignHome(bat, roost);
            level.addFreshEntity(bat);
        }
    }

    private static BlockPos findCaveMouth(ServerLevel level, LevelChunk chunk, RandomSource random) {
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        // Each attempt samples a new column; up to 80 columns of 42 cells each are tested before
        // giving up with null.
        for (int attempts = 0; attempts < 80; attempts++) {
            // Offsets 3..12 leave three blocks to each chunk edge, so a three-cell passage probe
            // from the column can stay inside the chunk.
            int x = baseX + 3 + random.nextInt(10);
            int z = baseZ + 3 + random.nextInt(10);
            int surfaceY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
            // Scans from one above the chunk's surface height down to 40 below it, returning the
            // first, highest, match.
            for (int y = surfaceY + 1; y >= surfaceY - 40; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                if (isCaveMouthAir(level, chunk, pos)) return pos;
            }
        }
        return null;
    }

    private static boolean isCaveMouthAir(ServerLevel level, LevelChunk chunk, BlockPos pos) {
        if (!chunk.getPos().contains(pos) || !chunk.getPos().contains(pos.below()) || !chunk.getPos().contains(pos.above())) return false;
        // A candidate needs two stacked air cells under base overworld stone.
        if (!chunk.getBlockState(pos).isAir() || !chunk.getBlockState(pos.below()).isAir()) return false;
        if (!chunk.getBlockState(pos.above()).is(BlockTags.BASE_STONE_OVERWORLD)) return false;

        int horizontalAir = 0;
        for (Direction dir : HORIZONTAL) {
            BlockPos side = pos.relative(dir);
            if (chunk.getPos().contains(side) && chunk.getBlockState(side).isAir()) horizontalAir++;
        }
        // At least two of the four horizontal neighbours must be open air.
        if (horizontalAir < 2) return false;

        // An open passage of three air blocks that leads close to the surface marks a cave mouth.
        for (Direction dir : HORIZONTAL) {
            boolean clear = true;
            BlockPos last = pos;
            for (int i = 1; i <= 3; i++) {
                last = pos.relative(dir, i);
                if (!chunk.getPos().contains(last) || !chunk.getBlockState(last).isAir()) {
                    clear = false;
                    break;
                }
            }
            if (clear) {
                int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, last.getX(), last.getZ());
                // The passage counts if its far end sees sky or lies no more than 9 below the
                // surface there; with surface 70, y 61 passes and y 60 fails.
                if (level.canSeeSky(last) || last.getY() >= surfaceY - 9) return true;
            }
        }
        // With no qualifying passage, the cell still counts if it sees the sky directly.
        return level.canSeeSky(pos);
    }

    private static List<DripstonePlacement> planDripstoneHabitat(
            ServerLevel level, LevelChunk chunk, BlockPos center, BlockPos roost, RandomSource random, int filledTarget
    ) {
        List<DripstonePlacement> placements = new ArrayList<>();
        Set<BlockPos> reserved = new HashSet<>();

        // Stops at 600 attempts or once the target count is reached, whichever comes first.
        for (int attempts = 0; attempts < 600 && placements.size() < filledTarget; attempts++) {
            // Cluster seeds spread from -8 to 8 horizontally and -7 to 7 vertically around the
            // cave mouth.
            BlockPos cluster = center.offset(
                    random.nextInt(17) - 8,
                    random.nextInt(15) - 7,
                    random.nextInt(17) - 8
            );
            if (!chunk.getPos().contains(cluster) || cluster.equals(roost)) continue;

            // Three in four columns hang down from a ceiling; the rest rise from a floor.
            Direction direction = random.nextInt(4) == 0 ? Direction.UP : Direction.DOWN;
            BlockPos supportedCell = findSupportedAir(level, chunk, cluster, roost, reserved, direction);
            if (supportedCell == null) continue;

            // Three in four columns are a single block; the rest ask for 2 to 5.
            int requestedLength = random.nextInt(4) == 0
                    ? 2 + random.nextInt(4)
                    : 1;
            int columnLength = availableDripstoneLength(level, chunk, supportedCell, roost, reserved, direction, requestedLength);
            if (columnLength <= 0) continue;

            // Trims the column so the plan never exceeds the target; with target 6, four planned
            // and five available, only two are added.
            columnLength = Math.min(columnLength, filledTarget - placements.size());
            for (int index = 0; index < columnLength; index++) {
                BlockPos columnPos = supportedCell.relative(direction, index);
                placements.add(new DripstonePlacement(columnPos.immutable(), direction, thicknessForColumn(index, columnLength)));
                // Reserving cells stops later columns overlapping this one, since the world is not
                // updated until the whole plan is placed.
                reserved.add(columnPos.immutable());
            }
        }
        return placements;
    }

    private static void placeDripstoneHabitat(ServerLevel level, List<DripstonePlacement> placements) {
        for (DripstonePlacement placement : placements) {
            // Within each column the support-side block comes first in the list and is placed
            // before the cells toward the tip.
            BlockState state = Blocks.POINTED_DRIPSTONE.defaultBlockState()
                    .setValue(SpeleothemBlock.TIP_DIRECTION, placement.tipDirection())
                    .setValue(SpeleothemBlock.THICKNESS, placement.thickness())
                    .setValue(SpeleothemBlock.WATERLOGGED, false);
            level.setBlock(placement.pos(), state, Block.UPDATE_ALL);
        }
    }

    private static int availableDripstoneLength(
            ServerLevel level, LevelChunk chunk, BlockPos supportedCell, BlockPos roost,
            Set<BlockPos> reserved, Direction direction, int requestedLength
    ) {
        int length = 0;
        for (int index = 0; index < requestedLength; index++) {
            BlockPos cell = supportedCell.relative(direction, index);
            // Counts consecutive free cells from the support outward and stops at the first
            // blocked one, so a column never skips over a block.
            if (!chunk.getPos().contains(cell) || cell.equals(roost) || reserved.contains(cell)) break;
            if (!level.getBlockState(cell).isAir()) break;
            length++;
        }
        return length;
    }

    private static SpeleothemThickness thicknessForColumn(int index, int length) {
        // Index 0 touches the support and the last index is the tip: length 2 gives FRUSTUM, TIP;
        // length 4 gives BASE, MIDDLE, FRUSTUM, TIP.
        if (length == 1 || index == length - 1) return SpeleothemThickness.TIP;
        if (index == length - 2) return SpeleothemThickness.FRUSTUM;
        if (index == 0 && length >= 3) return SpeleothemThickness.BASE;
        return SpeleothemThickness.MIDDLE;
    }

    // Searches up to six blocks away from the support side for an air cell attached to a sturdy face.
    private static BlockPos findSupportedAir(
            ServerLevel level, LevelChunk chunk, BlockPos cluster, BlockPos roost,
            Set<BlockPos> reserved, Direction direction
    ) {
        Direction supportDirection = direction == Direction.DOWN ? Direction.UP : Direction.DOWN;
        for (int i = 0; i < 6; i++) {
            // Walks away from the support side, up to six cells, taking the first free air cell
            // whose support neighbour is sturdy on the face toward it.
            BlockPos air = cluster.relative(supportDirection.getOpposite(), i);
            BlockPos support = air.relative(supportDirection);
            if (!chunk.getPos().contains(air) || !chunk.getPos().contains(support) || air.equals(roost) || reserved.contains(air)) continue;
            if (!level.getBlockState(air).isAir()) continue;
            if (level.getBlockState(support).isFaceSturdy(level, support, supportDirection.getOpposite())) return air;
        }
        return null;
    }

    private static BlockPos findNearbyAir(ServerLevel level, BlockPos center, RandomSource random) {
        ChunkPos chunk = ChunkPos.containing(center);
        for (int i = 0; i < 30; i++) {
            // Tries 30 random cells within 4 blocks horizontally and 2 vertically, kept inside the
            // mouth's chunk.
            BlockPos pos = center.offset(random.nextInt(9) - 4, random.nextInt(5) - 2, random.nextInt(9) - 4);
            if (chunk.contains(pos) && level.getBlockState(pos).isAir()) return pos;
        }
        return center;
    }

    private WorldGenerationHandler() {}

    /**
     * One planned pointed dripstone block with its tip direction and its thickness within the
     * column.
     */
    private record DripstonePlacement(BlockPos pos, Direction tipDirection, SpeleothemThickness thickness) {}
}
