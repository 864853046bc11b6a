// Stand-in for Minecraft's ServerPlayerGameMode: a player's use and break actions on blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** The clicked block's use first (skipped when sneaking with an item), else the item's. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(player.isSecondaryUseActive() && !stack.isEmpty())) {
            InteractionResult r = state.useWithoutItem(level, player, hit);
            if (r.consumesAction()) return r;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(level, player, stack, hit));
    }

    /** Breaks the block as the player; its loot drops, with the block entity it had, outside creative. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !player.isCreative()) Block.dropResources(state, level, pos, be);
        return removed;
    }
}
