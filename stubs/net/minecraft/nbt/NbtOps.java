// Stand-in for the game's NbtOps, not the real game: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    public Tag createString(String value) { return new StringTag(value); }

    public Tag createInt(int value) { return new IntTag(value); }

    public Tag mergeToMap(Tag map, String key, Tag value) {
        CompoundTag merged = new CompoundTag();
        merged.tags.putAll(((CompoundTag) map).tags);
        merged.put(key, value);
        return merged;
    }

    public Tag get(Tag map, String key) { return map instanceof CompoundTag compound ? compound.get(key) : null; }

    /**
     * A non-string gives null here, where the game's NbtOps returns an error result.
     */
    public String getStringValue(Tag input) { return input instanceof StringTag s ? s.value() : null; }

    /**
     * Only int tags give a number, else null; the game's NbtOps returns an error.
     */
    public Number getNumberValue(Tag input) { return input instanceof IntTag i ? i.value() : null; }
}
