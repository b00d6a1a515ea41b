// Stand-in for Mojang's DataFixerUpper DynamicOps, not the real library: builds and reads maps of one
// data format. The readers give null where the input holds no such value.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T createString(String value);

    T createInt(int value);

    T mergeToMap(T map, String key, T value);

    T get(T map, String key);

    String getStringValue(T input);

    Number getNumberValue(T input);
}
