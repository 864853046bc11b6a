/*
 * Defines the one-field payload a client sends to ask the server for a stored texture by UUID.
 * onRequest replies with a FlagTexturePayload only when storage holds bytes for that id, and
 * otherwise sends nothing back.
 */
package org.jalmeza.flaged.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: "send me the PNG for this texture id". */
public record FlagRequestPayload(UUID id) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FlagRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flaged", "request"));
    /**
     * The UUID is the whole body, encoded with the vanilla UUID codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlagRequestPayload> STREAM_CODEC =
            StreamCodec.composite(UUIDUtil.STREAM_CODEC, FlagRequestPayload::id, FlagRequestPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
