// Stand-in for the game's BlockBehaviour: a block's properties and the behaviour a block may override.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.randomTicks;
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** What a block is made of: copied whole by ofFullCopy, then changed by the builder methods. */
    public static final class Properties {
        private ResourceKey<Block> id;
        private boolean air;
        private boolean fullCube = true;
        private boolean randomTicks;
        private boolean lootTable = true;
        private int lightEmission;
        /**
         * Strength, push reaction and sound are stored, but nothing here reads them; the game uses
         * them for breaking time, pistons and sounds.
         */
        private float strength;
        private PushReaction pushReaction = PushReaction.NORMAL;
        private SoundType sound = SoundType.STONE;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(Block block) {
            Properties source = block.properties();
            Properties copy = new Properties();
            copy.air = source.air;
            copy.fullCube = source.fullCube;
            copy.randomTicks = source.randomTicks;
            copy.lootTable = source.lootTable;
            copy.lightEmission = source.lightEmission;
            copy.strength = source.strength;
            copy.pushReaction = source.pushReaction;
            copy.sound = source.sound;
            return copy;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        public Properties noLootTable() {
            this.lootTable = false;
            return this;
        }

        public Properties randomTicks() {
            this.randomTicks = true;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties air() {
            this.air = true;
            return noOcclusion();
        }

        /** Not a full cube: no sturdy faces. */
        public Properties noOcclusion() {
            // Also makes every face of the block unsturdy, which the game's noOcclusion does not
            // do: there sturdiness comes from the block's shape.
            this.fullCube = false;
            return this;
        }

        public Properties lightLevel(int lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isFullCube() {
            return fullCube;
        }

        public int lightEmission() {
            return lightEmission;
        }

        public boolean hasLootTable() {
            return lootTable;
        }
    }
}
