/*
 * Lists the ways a flag can be displayed. The Codec stores each style by its lowercase name, and
 * the StreamCodec sends its ordinal. Reordering constants therefore changes network ids, and an id
 * out of range decodes to the first constant, BANNER.
 */
package org.jalmeza.flaged.flag;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;

/** How a flag is shown in the world: banner, pole, flat or painting. */
public enum FlagStyle implements StringRepresentable {
    BANNER("banner"),
    POLE("pole"),
    FLAT("flat"),
    PAINTING("painting");

    public static final Codec<FlagStyle> CODEC = StringRepresentable.fromEnum(FlagStyle::values);
    public static final StreamCodec<ByteBuf, FlagStyle> STREAM_CODEC =
            ByteBufCodecs.idMapper(ByIdMap.continuous(Enum::ordinal, values(), ByIdMap.OutOfBoundsStrategy.ZERO), Enum::ordinal);

    private final String name;

    FlagStyle(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * Cycles in declaration order and wraps around, so PAINTING.next() is BANNER.
     */
    public FlagStyle next() {
        FlagStyle[] v = values();
        return v[(ordinal() + 1) % v.length];
    }

    /**
     * Matching ignores case, so "Pole" finds POLE. Unknown or null input falls back to BANNER.
     */
    public static FlagStyle byName(String s) {
        for (FlagStyle v : values()) {
            if (v.name.equalsIgnoreCase(s)) return v;
        }
        return BANNER;
    }
}
