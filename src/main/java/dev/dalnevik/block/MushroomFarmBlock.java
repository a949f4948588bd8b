/*
 * Mushroom farm block whose state holds the planted fungus and a growth progress from 0 to
 * MUSHROOM_MAX_PROGRESS. A player plants a fungus item in an empty farm. Progress then rises
 * through random ticks or through feeding accelerator items. Once progress is full, using the
 * block with any item or an empty hand harvests drops and resets progress to 0 while keeping the
 * fungus. State changes run on the server; the client only returns the interaction result.
 */
package dev.dalnevik.block;

import com.mojang.serialization.MapCodec;

import dev.dalnevik.config.Balance;
import dev.dalnevik.ecology.FungusKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class MushroomFarmBlock extends Block {
    public static final EnumProperty<FungusKind> FUNGUS = EnumProperty.create("fungus", FungusKind.class);
    /**
     * The upper bound is MUSHROOM_MAX_PROGRESS, so each path that adds 1 first makes sure progress
     * is below that value.
     */
    public static final IntegerProperty PROGRESS = IntegerProperty.create("progress", 0, Balance.MUSHROOM_MAX_PROGRESS);
    public static final MapCodec<MushroomFarmBlock> CODEC = simpleCodec(MushroomFarmBlock::new);

    public MushroomFarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FUNGUS, FungusKind.EMPTY)
                .setValue(PROGRESS, 0));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FUNGUS, PROGRESS);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Empty farms and full farms do not move forward; a full one waits for a harvest.
        if (state.getValue(FUNGUS) == FungusKind.EMPTY) return;
        int progress = state.getValue(PROGRESS);
        if (progress >= Balance.MUSHROOM_MAX_PROGRESS) return;

        // Rises by one with probability 1 in MUSHROOM_NATURAL_PROGRESS_CHANCE per random tick.
        if (random.nextInt(Balance.MUSHROOM_NATURAL_PROGRESS_CHANCE) == 0) {
            level.setBlock(pos, state.setValue(PROGRESS, progress + 1), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        FungusKind current = state.getValue(FUNGUS);
        FungusKind planted = FungusKind.fromItem(stack.getItem());
        // Planting works only on an empty farm and starts progress at 0; a fungus item used on a
        // planted farm falls through to the checks below.
        if (current == FungusKind.EMPTY && planted != FungusKind.EMPTY) {
            if (!level.isClientSide()) {
                consumeOne(stack, player);
                level.setBlock(pos, state.setValue(FUNGUS, planted).setValue(PROGRESS, 0), Block.UPDATE_ALL);
            }
            return InteractionResult.SUCCESS;
        }

        // Harvest is checked before acceleration, so an accelerator used on a full farm harvests
        // it without being consumed, and acceleration never pushes progress past the maximum.
        if (current != FungusKind.EMPTY && state.getValue(PROGRESS) >= Balance.MUSHROOM_MAX_PROGRESS) {
            if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {
                harvest(serverLevel, pos, state);
            }
            return InteractionResult.SUCCESS;
        }

        // The item is consumed even when the roll fails; with a chance of 0.25, about one item in
        // four raises progress by one.
        double chance = acceleratorChance(stack);
        if (current != FungusKind.EMPTY && chance > 0.0D) {
            if (!level.isClientSide()) {
                consumeOne(stack, player);
                int progress = state.getValue(PROGRESS);
                if (level.getRandom().nextDouble() < chance) {
                    level.setBlock(pos, state.setValue(PROGRESS, progress + 1), Block.UPDATE_CLIENTS);
                }
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (state.getValue(FUNGUS) != FungusKind.EMPTY && state.getValue(PROGRESS) >= Balance.MUSHROOM_MAX_PROGRESS) {
            if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {
                harvest(serverLevel, pos, state);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /**
     * Creative players keep their item; others lose one from the held stack.
     */
    private static void consumeOne(ItemStack stack, Player player) {
        if (!player.isCreative()) {
            stack.consume(1, player);
        }
    }

    /**
     * Rotten flesh is checked first, then any log in the LOGS tag, then sticks; every other item
     * gives 0, which the caller treats as not an accelerator.
     */
    private static double acceleratorChance(ItemStack stack) {
        if (stack.is(Items.ROTTEN_FLESH)) return Balance.ROTTEN_FLESH_ACCELERATOR_CHANCE;
        if (stack.is(ItemTags.LOGS)) return Balance.LOG_ACCELERATOR_CHANCE;
        if (stack.is(Items.STICK)) return Balance.STICK_ACCELERATOR_CHANCE;
        return 0.0D;
    }

    /**
     * Drops 2 to 4 culture items (2 + nextInt(3)) when the fungus has one, then rolls each bonus
     * drop for its kind separately, so one harvest can give several bonus items or none.
     */
    private static void harvest(ServerLevel level, BlockPos pos, BlockState state) {
        FungusKind fungus = state.getValue(FUNGUS);
        RandomSource random = level.getRandom();
        Item culture = fungus.cultureItem();
        if (culture != null) {
            popResource(level, pos, new ItemStack(culture, 2 + random.nextInt(3)));
        }

        // Fungus kinds without a case here add no bonus drops.
        switch (fungus) {
            case RED_MUSHROOM -> {
                maybeDrop(level, pos, Items.DYE.red(), 0.25D, random);
                maybeDrop(level, pos, Items.SPIDER_EYE, 0.12D, random);
            }
            case BROWN_MUSHROOM -> {
                maybeDrop(level, pos, Items.DYE.brown(), 0.25D, random);
                maybeDrop(level, pos, Items.FERMENTED_SPIDER_EYE, 0.10D, random);
            }
            case CRIMSON_FUNGUS -> {
                maybeDrop(level, pos, Items.DYE.red(), 0.20D, random);
                maybeDrop(level, pos, Items.MAGMA_CREAM, 0.10D, random);
                maybeDrop(level, pos, Items.CRIMSON_ROOTS, 0.25D, random);
            }
            case WARPED_FUNGUS -> {
                maybeDrop(level, pos, Items.DYE.cyan(), 0.20D, random);
                maybeDrop(level, pos, Items.WARPED_ROOTS, 0.25D, random);
                maybeDrop(level, pos, Items.NETHER_SPROUTS, 0.20D, random);
            }
            case GLOW_LICHEN -> maybeDrop(level, pos, Items.GLOW_INK_SAC, 0.20D, random);
            default -> {
            }
        }

        // Only progress resets; the fungus stays planted, so the farm regrows without replanting.
        level.setBlock(pos, state.setValue(PROGRESS, 0), Block.UPDATE_CLIENTS);
    }

    /**
     * Each call rolls once and drops a single item when the roll is below chance; 0.25 means one
     * harvest in four on average.
     */
    private static void maybeDrop(ServerLevel level, BlockPos pos, Item item, double chance, RandomSource random) {
        if (random.nextDouble() < chance) {
            popResource(level, pos, new ItemStack(item));
        }
    }
}
