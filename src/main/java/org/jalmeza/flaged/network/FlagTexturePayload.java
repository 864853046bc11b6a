/*
 * Defines the server's reply to a FlagRequestPayload, pairing the requested UUID with the stored
 * PNG bytes so the client can match the answer to the texture it asked for.
 */
package org.jalmeza.flaged.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: the whole texture PNG in one payload. */
public record FlagTexturePayload(UUID id, byte[] png) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FlagTexturePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flaged", "texture"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FlagTexturePayload> STREAM_CODEC =
            StreamCodec.composite(UUIDUtil.STREAM_CODEC, FlagTexturePayload::id,
                    ByteBufCodecs.byteArray(400_000), FlagTexturePayload::png,
                    FlagTexturePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
