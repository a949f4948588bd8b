// Stand-in for the game's Blocks: the vanilla blocks the mod names and those a run builds its scene from.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block STONE = register("stone", Block::new, Properties.of());
    public static final Block TUFF = register("tuff", Block::new, Properties.of());
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of());
    public static final Block DIRT = register("dirt", Block::new, Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of());
    public static final Block MUD = register("mud", Block::new, Properties.of());
    public static final Block OAK_LOG = register("oak_log", Block::new, Properties.of());
    /**
     * Most blocks here are a plain Block with only a few properties set, while the game gives
     * farmland, torches, grass, flowers, the beehive and the composter their own classes and
     * settings.
     */
    public static final Block FARMLAND = register("farmland", Block::new, Properties.of().noOcclusion());
    public static final Block TORCH = register("torch", Block::new, Properties.of().noOcclusion().lightLevel(14));
    public static final Block BEEHIVE = register("beehive", Block::new, Properties.of());
    public static final Block COMPOSTER = register("composter", Block::new, Properties.of().noOcclusion());
    public static final Block SNOW = register("snow", SnowLayerBlock::new, Properties.of().noOcclusion());
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().noOcclusion());
    public static final Block TALL_GRASS = register("tall_grass", Block::new, Properties.of().noOcclusion());
    public static final Block DANDELION = register("dandelion", Block::new, Properties.of().noOcclusion());
    public static final Block POPPY = register("poppy", Block::new, Properties.of().noOcclusion());
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noOcclusion().randomTicks());
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of().noOcclusion().randomTicks());
    public static final Block POTATOES = register("potatoes", CropBlock::new, Properties.of().noOcclusion().randomTicks());
    public static final Block BEETROOTS = register("beetroots", BeetrootBlock::new, Properties.of().noOcclusion().randomTicks());
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", SpeleothemBlock::new, Properties.of().noOcclusion());

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    private Blocks() {
    }
}
