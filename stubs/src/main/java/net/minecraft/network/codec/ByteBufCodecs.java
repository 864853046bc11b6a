// Stand-in for Minecraft's ByteBufCodecs: stream codecs for basic values on a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** 7 bits per byte, least significant group first; the high bit means another byte follows. */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

    /** VarInt length, then the bytes; arrays longer than {@code maxSize} fail either way. */
    static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return StreamCodec.of(
                (buf, value) -> {
                    if (value.length > maxSize) {
                        throw new IllegalStateException("ByteArray with size " + value.length
                                + " is bigger than allowed " + maxSize);
                    }
                    writeVarInt(buf, value.length);
                    buf.writeBytes(value);
                },
                buf -> {
                    int length = readVarInt(buf);
                    if (length < 0 || length > maxSize) {
                        throw new IllegalStateException("ByteArray with size " + length
                                + " is bigger than allowed " + maxSize);
                    }
                    byte[] value = new byte[length];
                    buf.readBytes(value);
                    return value;
                });
    }

    /** A boolean presence flag, then the value if present. */
    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of(
                (buf, value) -> {
                    buf.writeBoolean(value.isPresent());
                    value.ifPresent(v -> codec.encode(buf, v));
                },
                buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /** The value's id as a VarInt. */
    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> idLookup, ToIntFunction<T> idGetter) {
        return StreamCodec.of(
                (buf, value) -> writeVarInt(buf, idGetter.applyAsInt(value)),
                buf -> idLookup.apply(readVarInt(buf)));
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }
}
