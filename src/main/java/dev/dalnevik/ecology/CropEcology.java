/*
 * Turns the four vanilla crops into the mod's frozen and bolted crop blocks, and drops extra items
 * when these crops are broken. Using shears on a vanilla crop replaces it with the frozen block
 * and keeps the crop kind and age. maybeBolt and bolt replace a mature vanilla crop with the
 * bolted block at full age. onCropBroken decides by block state whether a broken block gets
 * mature-crop, frozen or bolted drops. CropKind.fromState recognises only the vanilla blocks, so
 * the mod's frozen and bolted blocks are told apart by checking the block itself. The class keeps
 * no state of its own.
 */
package dev.dalnevik.ecology;

import dev.dalnevik.block.BoltedCropBlock;
import dev.dalnevik.block.FrozenCropBlock;
import dev.dalnevik.config.Balance;
import dev.dalnevik.registry.ModBlocks;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Shears freeze vanilla crops; mature crops may bolt, and broken crops drop extra items. */
public final class CropEcology {
    /**
     * Each call adds one more listener to the event, so this method registers the shears handler
     * once per call.
     */
    public static void initialize() {
        // Uses a shears-specific block-use hook; any other held item, or a spectator, passes
        // through untouched so normal interaction continues.
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.is(Items.SHEARS) || player.isSpectator()) {
                return InteractionResult.PASS;
            }

            // Only wheat, carrots, potatoes and beetroots map to a kind. Frozen and bolted blocks
            // return null and pass, so shearing an already frozen crop leaves it unchanged.
            BlockPos position = hitResult.getBlockPos();
            BlockState state = level.getBlockState(position);
            CropKind crop = CropKind.fromState(state);
            if (crop == null) {
                return InteractionResult.PASS;
            }

            // The block swap and the durability cost run only on the server. Both sides still
            // return SUCCESS, so the use counts as handled and later use handlers do not run.
            if (!level.isClientSide()) {
                // The age is copied into the frozen block's AGE property. Wheat sheared at age 3
                // keeps age 3 and later drops as immature in dropFrozen.
                int age = crop.age(state);
                level.setBlock(position, ModBlocks.FROZEN_CROP.defaultBlockState()
                        .setValue(FrozenCropBlock.CROP, crop)
                        .setValue(CropBlock.AGE, age), Block.UPDATE_ALL);
                // Costs one durability point per freeze. hurtAndBreak breaks the shears in that
                // hand once their durability runs out.
                stack.hurtAndBreak(1, player, hand);
            }
            return InteractionResult.SUCCESS;
        });
    }

    /**
     * Returns before drawing a random number for non-crops, frozen or bolted blocks, and immature
     * vanilla crops. Only wheat at age 7, or another kind at its own maximum age, gets the
     * 1-in-BOLT_RANDOM_TICK_CHANCE roll.
     */
    public static void maybeBolt(ServerLevel level, BlockPos position, RandomSource random) {
        BlockState state = level.getBlockState(position);
        CropKind crop = CropKind.fromState(state);
        if (crop == null || !isMatureVanillaCrop(state, crop)) {
            return;
        }

        if (random.nextInt(Balance.BOLT_RANDOM_TICK_CHANCE) == 0) {
            bolt(level, position, crop);
        }
    }

    /**
     * Mature means the state's age has reached the kind's maximum, for example beetroot at 3 of 3.
     * A state whose block is not a CropBlock gives false instead of failing.
     */
    public static boolean isMatureVanillaCrop(BlockState state, CropKind crop) {
        return state.getBlock() instanceof CropBlock block && block.getAge(state) >= crop.maxAge();
    }

    /**
     * Does no maturity check and always sets the bolted block to the kind's maximum age. Calling
     * this directly on a seedling still produces a full-age bolted crop.
     */
    public static void bolt(ServerLevel level, BlockPos position, CropKind crop) {
        level.setBlock(position, ModBlocks.BOLTED_CROP.defaultBlockState()
                .setValue(BoltedCropBlock.CROP, crop)
                .setValue(CropBlock.AGE, crop.maxAge()), Block.UPDATE_ALL);
    }

    /**
     * Creative players get nothing extra. The vanilla check comes first. An immature vanilla crop
     * is neither frozen nor bolted, so it falls through every branch and drops nothing here.
     */
    public static void onCropBroken(ServerLevel level, Player player, BlockPos position, BlockState state) {
        if (player.isCreative()) {
            return;
        }
        CropKind vanillaCrop = CropKind.fromState(state);
        if (vanillaCrop != null && isMatureVanillaCrop(state, vanillaCrop)) {
            dropPreBoltBonus(level, position, vanillaCrop);
        } else if (state.is(ModBlocks.FROZEN_CROP)) {
            dropFrozen(level, position, state.getValue(FrozenCropBlock.CROP), state.getValue(CropBlock.AGE));
        } else if (state.is(ModBlocks.BOLTED_CROP)) {
            dropBolted(level, position, state.getValue(BoltedCropBlock.CROP));
        }
    }

    /**
     * nextInt(2) yields 0 or 1. Wheat and beetroot therefore give 1 to 2 items, and carrot and
     * potato give 2 to 3.
     */
    private static void dropPreBoltBonus(ServerLevel level, BlockPos position, CropKind crop) {
        switch (crop) {
            case WHEAT -> Block.popResource(level, position, new ItemStack(Items.WHEAT, 1 + level.getRandom().nextInt(2)));
            case CARROT -> Block.popResource(level, position, new ItemStack(Items.CARROT, 2 + level.getRandom().nextInt(2)));
            case POTATO -> Block.popResource(level, position, new ItemStack(Items.POTATO, 2 + level.getRandom().nextInt(2)));
            case BEETROOT -> Block.popResource(level, position, new ItemStack(Items.BEETROOT, 1 + level.getRandom().nextInt(2)));
        }
    }

    /**
     * Maturity comes from the stored age, not the kind. A mature frozen wheat drops one wheat and
     * two seeds, while an immature one drops a single seed. Carrots and potatoes give 2 when
     * mature and 1 when not.
     */
    private static void dropFrozen(ServerLevel level, BlockPos position, CropKind crop, int age) {
        boolean mature = age >= crop.maxAge();
        switch (crop) {
            case WHEAT -> {
                if (mature) {
                    Block.popResource(level, position, new ItemStack(Items.WHEAT));
                }
                Block.popResource(level, position, new ItemStack(Items.WHEAT_SEEDS, mature ? 2 : 1));
            }
            case CARROT -> Block.popResource(level, position, new ItemStack(Items.CARROT, mature ? 2 : 1));
            case POTATO -> Block.popResource(level, position, new ItemStack(Items.POTATO, mature ? 2 : 1));
            case BEETROOT -> {
                if (mature) {
                    Block.popResource(level, position, new ItemStack(Items.BEETROOT));
                }
                Block.popResource(level, position, new ItemStack(Items.BEETROOT_SEEDS, mature ? 2 : 1));
            }
        }
    }

    /**
     * Bolted drops lean towards seeds. Wheat and beetroot give 3 to 6 seeds (3 + nextInt(4)), plus
     * one crop item on a coin flip. Potato gives 2 to 4 poisonous potatoes, plus a plain potato
     * half the time. Carrot gives 1 to 2 carrots.
     */
    private static void dropBolted(ServerLevel level, BlockPos position, CropKind crop) {
        switch (crop) {
            case WHEAT -> {
                if (level.getRandom().nextBoolean()) {
                    Block.popResource(level, position, new ItemStack(Items.WHEAT));
                }
                Block.popResource(level, position, new ItemStack(Items.WHEAT_SEEDS, 3 + level.getRandom().nextInt(4)));
            }
            case CARROT -> Block.popResource(level, position, new ItemStack(Items.CARROT, 1 + level.getRandom().nextInt(2)));
            case POTATO -> {
                if (level.getRandom().nextBoolean()) {
                    Block.popResource(level, position, new ItemStack(Items.POTATO));
                }
                Block.popResource(level, position, new ItemStack(Items.POISONOUS_POTATO, 2 + level.getRandom().nextInt(3)));
            }
            case BEETROOT -> {
                if (level.getRandom().nextBoolean()) {
                    Block.popResource(level, position, new ItemStack(Items.BEETROOT));
                }
                Block.popResource(level, position, new ItemStack(Items.BEETROOT_SEEDS, 3 + level.getRandom().nextInt(4)));
            }
        }
    }

    private CropEcology() {
    }
}
