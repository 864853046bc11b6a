// Stand-in for DataFixerUpper's DynamicOps: reads and writes values of one serialized format T.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.IntStream;

public interface DynamicOps<T> {
    T createBoolean(boolean value);

    T createInt(int value);

    T createString(String value);

    T createIntList(IntStream values);

    T createMap(Map<String, T> map);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<IntStream> getIntStream(T input);

    DataResult<Map<String, T>> getMap(T input);
}
