// Stand-in for the game's CompoundTag, not the real game: named tags, written in order and ended by a 0.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so tags are written as put; the game's compound uses a HashMap.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }

    public void put(String key, Tag tag) { tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag list ? Optional.of(list) : Optional.empty();
    }

    public boolean isEmpty() { return tags.isEmpty(); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public String toString() { return tags.toString(); }
}
