/*
 * Defines one piece of a PNG upload, tagged with the UUID the pieces share plus an index and a
 * total. onChunk hands each decoded piece, together with the sending player, to
 * FlagUploads.accept.
 */
package org.jalmeza.flaged.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> server, one chunk of a PNG upload identified by {@code id}.
 */
public record FlagUploadChunkPayload(UUID id, int index, int total, byte[] data) implements CustomPacketPayload {
    /**
     * Largest data array per chunk, also used as the codec's read limit; for example a 70,000-byte
     * PNG needs at least three chunks (30,000 + 30,000 + 10,000).
     */
    public static final int MAX_CHUNK = 30_000;
    public static final CustomPacketPayload.Type<FlagUploadChunkPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flaged", "upload_chunk"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FlagUploadChunkPayload> STREAM_CODEC =
            StreamCodec.composite(UUIDUtil.STREAM_CODEC, FlagUploadChunkPayload::id,
                    ByteBufCodecs.VAR_INT, FlagUploadChunkPayload::index,
                    ByteBufCodecs.VAR_INT, FlagUploadChunkPayload::total,
                    ByteBufCodecs.byteArray(MAX_CHUNK), FlagUploadChunkPayload::data,
                    FlagUploadChunkPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
