/*
 * Lists the trim options, each with a serialized name and a packed rgb color value. The Codec
 * stores the trim by name and the StreamCodec by ordinal. An out-of-range id decodes to NONE, the
 * first constant.
 */
package org.jalmeza.flaged.flag;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;

/**
 * Optional metallic trim around the fabric edge.
 */
public enum FlagTrim implements StringRepresentable {
    NONE("none", 0xFFFFFF),
    GOLD("gold", 0xF2B93B),
    SILVER("silver", 0xC9CED4);

    public static final Codec<FlagTrim> CODEC = StringRepresentable.fromEnum(FlagTrim::values);
    public static final StreamCodec<ByteBuf, FlagTrim> STREAM_CODEC =
            ByteBufCodecs.idMapper(ByIdMap.continuous(Enum::ordinal, values(), ByIdMap.OutOfBoundsStrategy.ZERO), Enum::ordinal);

    private final String name;
    private final int rgb;

    FlagTrim(String name, int rgb) {
        this.name = name;
        this.rgb = rgb;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public int rgb() {
        return rgb;
    }

    /**
     * Cycles NONE, GOLD, SILVER and back to NONE.
     */
    public FlagTrim next() {
        FlagTrim[] v = values();
        return v[(ordinal() + 1) % v.length];
    }
}
