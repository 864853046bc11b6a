/*
 * Block that answers an empty-handed right-click by sending the clicking player an
 * OpenEditorPayload. The payload carries the easel's position and, when the main hand holds a flag
 * item, that flag's data. Only the server instance sends the packet; the client instance just
 * reports the click as handled.
 */
package org.jalmeza.flaged.block;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.item.FlagItem;
import org.jalmeza.flaged.network.OpenEditorPayload;
import org.jalmeza.flaged.registry.ModDataComponents;

/** The Weaver's Easel: right-clicking it opens the flag editor on the player's client. */
public class WeaverEaselBlock extends Block {
    /**
     * simpleCodec rebuilds the block from its properties alone, which holds because the block
     * keeps no other state.
     */
    public static final MapCodec<WeaverEaselBlock> CODEC = simpleCodec(WeaverEaselBlock::new);

    public WeaverEaselBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) {
            // A flag in the main hand comes along, so the editor can change it or copy it.
            ItemStack held = sp.getMainHandItem();
            // getOrDefault means a flag item with no data component still sends FlagData.DEFAULT,
            // so the editor gets an empty Optional only for a non-flag item.
            Optional<FlagData> existing = held.getItem() instanceof FlagItem
                    ? Optional.of(held.getOrDefault(ModDataComponents.FLAG_DATA.get(), FlagData.DEFAULT))
                    : Optional.empty();
            PacketDistributor.sendToPlayer(sp, new OpenEditorPayload(pos, existing));
        }
        // On the client this yields SUCCESS, which swings the hand; on the server it yields
        // CONSUME, so the click goes no further either way.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
