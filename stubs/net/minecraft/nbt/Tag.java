// Stand-in for the game's NBT Tag, not the real game: a tag writes its payload and knows its type id.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;
}
