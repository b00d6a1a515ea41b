// Stand-in for the game's RegistryOps, not the real game: another format's ops, with the registries
// that item ids are looked up in (every id is known here, so the ops are only handed on).
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    private RegistryOps(DynamicOps<T> delegate) { this.delegate = delegate; }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate);
    }

    public T createString(String value) { return delegate.createString(value); }

    public T createInt(int value) { return delegate.createInt(value); }

    public T mergeToMap(T map, String key, T value) { return delegate.mergeToMap(map, key, value); }

    public T get(T map, String key) { return delegate.get(map, key); }

    public String getStringValue(T input) { return delegate.getStringValue(input); }

    public Number getNumberValue(T input) { return delegate.getNumberValue(input); }
}
