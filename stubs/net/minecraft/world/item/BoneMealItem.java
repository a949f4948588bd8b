// Stand-in for the game's BoneMealItem: grows a bonemealable crop by the game's rules.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) {
        super(properties);
    }

    /** On a valid target: grows it when the roll succeeds, and uses one item up either way. */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Only crops here; the game's bone meal grows any bonemealable block.
        if (state.getBlock() instanceof CropBlock crop && crop.isValidBonemealTarget(level, pos, state)) {
            if (level instanceof ServerLevel serverLevel) {
                if (crop.isBonemealSuccess(level, level.getRandom(), pos, state)) {
                    crop.performBonemeal(serverLevel, level.getRandom(), pos, state);
                }
                stack.shrink(1);
            }
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return growCrop(context.getItemInHand(), context.getLevel(), context.getClickedPos()) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
