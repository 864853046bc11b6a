package org.jalmeza.flaged.flag;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;

/**
 * The outline of the flag. {@link #STRAIGHT} is the classic rectangle;
 * the others notch, round, fringe or taper the bottom edge.
 */
public enum FlagShape implements StringRepresentable {
    STRAIGHT("straight"),
    V_CUT("v_cut"),
    POINTED("pointed"),
    ROUNDED("rounded"),
    JAGGED("jagged"),
    CONCAVE("concave"),
    PENNANT("pennant");

    /**
     * Saved data stores the serialized names, so renaming one breaks existing stacks.
     */
    public static final Codec<FlagShape> CODEC = StringRepresentable.fromEnum(FlagShape::values);
    /**
     * The network id is the ordinal, so reordering constants changes the wire format. An unknown
     * id decodes as index 0, STRAIGHT.
     */
    public static final StreamCodec<ByteBuf, FlagShape> STREAM_CODEC =
            ByteBufCodecs.idMapper(ByIdMap.continuous(Enum::ordinal, values(), ByIdMap.OutOfBoundsStrategy.ZERO), Enum::ordinal);

    private final String name;

    FlagShape(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * Wraps around: PENNANT.next() is STRAIGHT.
     */
    public FlagShape next() {
        FlagShape[] v = values();
        return v[(ordinal() + 1) % v.length];
    }

    /**
     * Top edge of the flag at horizontal position {@code u ∈ [0,1]}.
     * Most shapes keep this at 0; PENNANT slants it downward toward the tip.
     */
    public float top(float u) {
        // Paired with bottom(), the edges meet at the tip: at u = 1, top is 0.5 and bottom is 1 -
        // 0.5 = 0.5.
        return this == PENNANT ? 0.5f * u : 0f;
    }

    /** Bottom edge of the flag at horizontal position {@code u ∈ [0,1]}. */
    public float bottom(float u) {
        float c = Math.abs(2f * u - 1f); // distance from the horizontal center: 0 in the middle, 1 at the edges
        // Semicircle height: 1 at u = 0.5 and 0 at u = 0 or 1. The max keeps sqrt from returning
        // NaN if u strays outside [0,1].
        float arch = (float) Math.sqrt(Math.max(0f, 1f - (2f * u - 1f) * (2f * u - 1f)));

        return switch (this) {
            case STRAIGHT -> 1f;
            case V_CUT -> 1f - 0.3f * (1f - c);
            case POINTED -> 0.75f + 0.25f * (1f - c);
            case ROUNDED -> 0.7f + 0.3f * arch;
            // Eight bands. u = 0.15 falls in band 1, giving 0.85; u = 0.3 falls in band 2, giving
            // 1. u = 1 falls in band 8, giving 1.
            case JAGGED -> ((int) (u * 8) % 2 == 0) ? 1f : 0.85f;
            case CONCAVE -> 1f - 0.25f * arch;
            case PENNANT -> 1f - 0.5f * u;
        };
    }

    /**
     * Case-sensitive. Null or unknown names fall back to STRAIGHT.
     */
    public static FlagShape byName(String s) {
        for (FlagShape v : values()) {
            if (v.name.equals(s)) return v;
        }
        return STRAIGHT;
    }
}
