// Stand-in for Minecraft's ByIdMap: looks values up by a dense int id.
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByIdMap {
    private ByIdMap() {
    }

    /** The ids of {@code values} must be exactly 0..n-1; {@code strategy} decides what other ids give. */
    public static <T> IntFunction<T> continuous(ToIntFunction<T> keyExtractor, T[] values, OutOfBoundsStrategy strategy) {
        if (values.length == 0) {
            throw new IllegalArgumentException("Empty value list");
        }
        T[] byId = Arrays.copyOf(values, values.length);
        Arrays.fill(byId, null);
        for (T value : values) {
            int id = keyExtractor.applyAsInt(value);
            if (id < 0 || id >= values.length || byId[id] != null) {
                throw new IllegalArgumentException("Ids are not continuous from 0 or repeat: " + id + " for " + value);
            }
            byId[id] = value;
        }
        int last = byId.length - 1;
        return switch (strategy) {
            case ZERO -> id -> id >= 0 && id <= last ? byId[id] : byId[0];
            case WRAP -> id -> byId[Math.floorMod(id, byId.length)];
            case CLAMP -> id -> byId[Mth.clamp(id, 0, last)];
        };
    }

    public enum OutOfBoundsStrategy {
        ZERO,
        WRAP,
        CLAMP
    }
}
