// Stand-in for the game's ServerLevel: the overworld as the server runs it: clock, ticks, entities, points of interest and light.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();
    private final PoiManager poiManager = new PoiManager();
    private final DamageSources damageSources = new DamageSources();
    private final ServerChunkCache chunkSource = new ServerChunkCache(chunks);
    private Consumer<String> eventListener = text -> { };
    private long clock;
    private int randomTickSpeed = 3;
    private int nextEntityId = 1;

    public ServerLevel(List<BlockState> layers) {
        super(layers);
    }

    /** Where the host hears of particles and level events, which only a client would show. */
    public void setEventListener(Consumer<String> eventListener) {
        this.eventListener = eventListener;
    }

    public ResourceKey<Level> dimension() {
        // Always the overworld in this stub; in the game, each level reports its own dimension.
        return Level.OVERWORLD;
    }

    public long getOverworldClockTime() {
        return clock;
    }

    public void setOverworldClockTime(long clock) {
        this.clock = clock;
    }

    /** The game rule randomTickSpeed: random positions ticked in each section per tick. */
    public void setRandomTickSpeed(int randomTickSpeed) {
        this.randomTickSpeed = randomTickSpeed;
    }

    /** One server tick: the clock, random ticks in every loaded chunk, every entity, then the end-of-tick listeners. */
    public void tick() {
        clock++;
        for (LevelChunk chunk : List.copyOf(chunks.values())) {
            if (chunk.isRandomlyTicking()) {
                tickChunk(chunk);
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        ServerTickEvents.END_LEVEL_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    /** A few random positions in each 16-block section that holds anything but air. */
    private void tickChunk(LevelChunk chunk) {
        for (int sectionY = getMinY(); sectionY <= chunk.getHighestFilledY(); sectionY += 16) {
            for (int i = 0; i < randomTickSpeed; i++) {
                BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + getRandom().nextInt(16), sectionY + getRandom().nextInt(16),
                        chunk.getPos().getMinBlockZ() + getRandom().nextInt(16));
                BlockState state = chunk.getBlockState(pos);
                if (state.isRandomlyTicking()) {
                    state.randomTick(this, pos, getRandom());
                }
            }
        }
    }

    @Override
    protected void onChunkGenerated(LevelChunk chunk) {
        ServerChunkEvents.CHUNK_GENERATE.listeners().forEach(listener -> listener.onChunkGenerate(this, chunk));
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState old, BlockState state, int flags) {
        poiManager.update(pos, state);
    }

    /** Adds the entity with a new id, unless a listener refuses it. */
    public boolean addFreshEntity(Entity entity) {
        for (ServerEntityEvents.AllowLoad listener : ServerEntityEvents.ALLOW_LOAD.listeners()) {
            if (!listener.allowLoad(entity, this, entity.getSpawnReason(), false)) {
                return false;
            }
        }
        entity.setId(nextEntityId++);
        entities.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> !entity.isRemoved() && box.intersects(entity.getBoundingBox()) && filter.test(entity)).toList();
    }

    /** The nearest player within the distance that passes the test; a negative distance means any. */
    public Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        return getEntitiesOfClass(Player.class, new AABB(x, y, z, x, y, z).inflate(distance < 0 ? 3.0E7 : distance), filter::test).stream()
                .filter(player -> distance < 0 || player.distanceToSqr(x, y, z) <= distance * distance)
                .min(Comparator.comparingDouble(player -> player.distanceToSqr(x, y, z))).orElse(null);
    }

    public int sendParticles(String particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        eventListener.accept(String.format("particles %s %.2f %.2f %.2f x%d", particle, x, y, z, count));
        // Returns the particle count; the game's sendParticles returns the number of players it
        // sent the particles to.
        return count;
    }

    @Override
    public void levelEvent(int type, BlockPos pos, int data) {
        // Only reported as text here; the game sends level events to the players near the
        // position.
        eventListener.accept("level event " + type + " at " + pos);
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public boolean isLoaded(BlockPos pos) {
        return chunks.containsKey(ChunkPos.containing(pos).pack());
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    public boolean canSeeSky(BlockPos pos) {
        // Judged by the heightmap here; the game's canSeeSky asks whether the block's sky light is
        // at full strength.
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    /**
     * The sky light (15 where the sky is seen) less the amount, or the light of the brightest
     * light-giving block around, less one per block of distance, whichever is greater.
     */
    public int getMaxLocalRawBrightness(BlockPos pos, int amount) {
        int light = Math.max(0, (canSeeSky(pos) ? 15 : 0) - amount);
        // Block light here falls by the Manhattan distance to each source, passing through any
        // blocks in between; the game's light engine spreads light only through blocks that let it
        // pass. For example, a block giving 14 that lies 3 east and 2 up gives 14 - 5 = 9.
        for (BlockPos source : BlockPos.betweenClosed(pos.offset(-14, -14, -14), pos.offset(14, 14, 14))) {
            int emission = getBlockState(source).getLightEmission();
            if (emission > light) {
                int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY()) + Math.abs(source.getZ() - pos.getZ());
                light = Math.max(light, emission - distance);
            }
        }
        return light;
    }
}
