// Stand-in for Minecraft's StringRepresentable: a value with a stable serialized name.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** Encodes a constant as its serialized name; decoding an unknown name is an error. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        Map<String, E> byName = new HashMap<>();
        for (E value : values.get()) {
            byName.put(value.getSerializedName(), value);
        }
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
                return Codec.STRING.encodeStart(ops, value.getSerializedName());
            }

            @Override
            public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
                return Codec.STRING.parse(ops, input).flatMap(name -> {
                    E value = byName.get(name);
                    return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
                });
            }
        };
    }
}
