/*
 * Defines the message that tells a client to open the flag editor for one easel position, with an
 * optional existing design to start from instead of a blank one.
 */
package org.jalmeza.flaged.network;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jalmeza.flaged.flag.FlagData;

/** Server -> client: open the editor for the easel at {@code pos}, optionally
 *  pre-filled with an existing {@link FlagData}. */
public record OpenEditorPayload(BlockPos pos, Optional<FlagData> existing) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OpenEditorPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flaged", "open_editor"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenEditorPayload> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, OpenEditorPayload::pos,
                    ByteBufCodecs.optional(FlagData.STREAM_CODEC), OpenEditorPayload::existing,
                    OpenEditorPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
