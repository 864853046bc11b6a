/*
 * Carries a finished flag design from client to server: the easel position, the FlagData to apply,
 * and a boolean choosing between rewriting the held flag and crafting a new one.
 * ServerPayloadHandler.onCreate decodes it and rechecks the easel and the data before changing any
 * item.
 */
package org.jalmeza.flaged.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jalmeza.flaged.flag.FlagData;

public record FlagCreatePayload(BlockPos easel, FlagData data, boolean replaceHeld) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FlagCreatePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flaged", "create"));
    /**
     * Fields are written and read in declaration order: block position, then the flag data, then a
     * single boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlagCreatePayload> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, FlagCreatePayload::easel,
                    FlagData.STREAM_CODEC, FlagCreatePayload::data,
                    ByteBufCodecs.BOOL, FlagCreatePayload::replaceHeld,
                    FlagCreatePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
