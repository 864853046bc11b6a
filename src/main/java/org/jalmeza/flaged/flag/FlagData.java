/*
 * Holds one flag's whole configuration as an immutable record, with a Codec for saved data and a
 * StreamCodec for network sync. The canonical constructor normalizes every instance, so decoded
 * values, DEFAULT, the convenience constructor and the with* copies all get the same size clamping
 * and painting rules. The with* methods build a new record through that constructor, so the style
 * rules can override the field being changed.
 */
package org.jalmeza.flaged.flag;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;

/**
 * Immutable configuration for a single flag instance. Stored on the item stack
 * as a DataComponent.
 *
 * <p>{@code w} and {@code h} define how many blocks wide/tall the flag spans.
 */
public record FlagData(
        Optional<UUID> front,
        Optional<UUID> back,
        FlagShape shape,
        FlagTrim trim,
        boolean mirror,
        int w,
        int h,
        FlagStyle style,
        boolean wave) {

    /**
     * Upper bound for both w and h, so area() ranges from 1 (1x1) to 256 (16x16).
     */
    public static final int MAX_BLOCKS = 16;

    /** A blank, straight, untrimmed single-block banner without wave. */
    public static final FlagData DEFAULT = new FlagData(
            Optional.empty(), Optional.empty(), FlagShape.STRAIGHT, FlagTrim.NONE, true, 1, 1, FlagStyle.BANNER, false);

    /**
     * Every field except front and back has a default equal to the one in DEFAULT, so an empty map
     * decodes to DEFAULT. Out-of-range sizes in stored data are clamped by the constructor, not
     * rejected.
     */
    public static final Codec<FlagData> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.optionalFieldOf("front").forGetter(FlagData::front),
            UUIDUtil.CODEC.optionalFieldOf("back").forGetter(FlagData::back),
            FlagShape.CODEC.optionalFieldOf("shape", FlagShape.STRAIGHT).forGetter(FlagData::shape),
            FlagTrim.CODEC.optionalFieldOf("trim", FlagTrim.NONE).forGetter(FlagData::trim),
            Codec.BOOL.optionalFieldOf("mirror", true).forGetter(FlagData::mirror),
            Codec.INT.optionalFieldOf("w", 1).forGetter(FlagData::w),
            Codec.INT.optionalFieldOf("h", 1).forGetter(FlagData::h),
            FlagStyle.CODEC.optionalFieldOf("style", FlagStyle.BANNER).forGetter(FlagData::style),
            Codec.BOOL.optionalFieldOf("wave", false).forGetter(FlagData::wave)
    ).apply(i, FlagData::new));

    private static final StreamCodec<ByteBuf, Optional<UUID>> OPT_UUID =
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC);

    /**
     * The encoder writes the fields in a fixed order and the decoder reads them back positionally
     * in the same order, so a new field must go in the same place in both lambdas.
     */
    public static final StreamCodec<ByteBuf, FlagData> STREAM_CODEC = StreamCodec.of(
            (buf, d) -> {
                OPT_UUID.encode(buf, d.front());
                OPT_UUID.encode(buf, d.back());
                FlagShape.STREAM_CODEC.encode(buf, d.shape());
                FlagTrim.STREAM_CODEC.encode(buf, d.trim());
                ByteBufCodecs.BOOL.encode(buf, d.mirror());
                // Sizes are already clamped to 1..16, so each VAR_INT takes a single byte.
                ByteBufCodecs.VAR_INT.encode(buf, d.w());
                ByteBufCodecs.VAR_INT.encode(buf, d.h());
                FlagStyle.STREAM_CODEC.encode(buf, d.style());
                ByteBufCodecs.BOOL.encode(buf, d.wave());
            },
            buf -> new FlagData(
                    OPT_UUID.decode(buf),
                    OPT_UUID.decode(buf),
                    FlagShape.STREAM_CODEC.decode(buf),
                    FlagTrim.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.BOOL.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    FlagStyle.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.BOOL.decode(buf))
    );

    /** Canonical constructor clamps size; paintings are forced to a plain, one-sided, non-waving layout. */
    public FlagData {
        // For example, w = 0 becomes 1 and w = 40 becomes 16.
        w = Mth.clamp(w, 1, MAX_BLOCKS);
        h = Mth.clamp(h, 1, MAX_BLOCKS);
        // Paintings lose shape, trim, back side and wave here. Calling withShape(V_CUT) on a
        // painting therefore still gives STRAIGHT, and switching the style back later does not
        // restore the cleared values.
        if (style == FlagStyle.PAINTING) {
            shape = FlagShape.STRAIGHT;
            trim = FlagTrim.NONE;
            wave = false;
            back = Optional.empty();
            mirror = true;
        }
    }

    /** Convenience constructor for banner-style flags without wave. */
    public FlagData(Optional<UUID> front, Optional<UUID> back, FlagShape shape,
                    FlagTrim trim, boolean mirror, int w, int h) {
        // Always yields a BANNER without wave, so none of the painting overrides apply.
        this(front, back, shape, trim, mirror, w, h, FlagStyle.BANNER, false);
    }

    /**
     * Both factors are clamped to 1..16, so the product cannot overflow.
     */
    public int area() {
        return w * h;
    }

    public FlagData withShape(FlagShape s) {
        return new FlagData(front, back, s, trim, mirror, w, h, style, wave);
    }

    public FlagData withTrim(FlagTrim t) {
        return new FlagData(front, back, shape, t, mirror, w, h, style, wave);
    }

    /**
     * Switching to PAINTING throws away shape, trim, back and wave through the constructor.
     */
    public FlagData withStyle(FlagStyle s) {
        return new FlagData(front, back, shape, trim, mirror, w, h, s, wave);
    }

    public FlagData withWave(boolean b) {
        return new FlagData(front, back, shape, trim, mirror, w, h, style, b);
    }
}
