// Stand-in for Minecraft's ByIdMap: looks values up by a dense int id.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByIdMap {
    private ByIdMap() {
    }

    /** The ids of {@code values} are 0..n-1; {@code strategy} decides what other ids give. */
    public static <T> IntFunction<T> continuous(ToIntFunction<T> keyExtractor, T[] values, OutOfBoundsStrategy strategy) {
        T[] byId = values.clone();
        for (T value : values) byId[keyExtractor.applyAsInt(value)] = value;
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
