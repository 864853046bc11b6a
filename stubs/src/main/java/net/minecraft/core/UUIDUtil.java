// Stand-in for Minecraft's UUIDUtil: UUID codecs (an int array of 4 in data, two longs on the wire).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import io.netty.buffer.ByteBuf;

import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /** Ints in order: most significant high/low, least significant high/low. */
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID value) {
            long most = value.getMostSignificantBits();
            long least = value.getLeastSignificantBits();
            return DataResult.success(ops.createIntList(
                    IntStream.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least)));
        }

        @Override
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            return ops.getIntStream(input).flatMap(stream -> {
                int[] ints = stream.toArray();
                if (ints.length != 4) {
                    return DataResult.error(() -> "Input is not a list of 4 elements but " + ints.length);
                }
                return DataResult.success(new UUID(
                        (long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL,
                        (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL));
            });
        }
    };

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeLong(value.getMostSignificantBits());
                buf.writeLong(value.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
