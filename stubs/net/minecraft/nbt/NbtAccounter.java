// Stand-in for the game's NbtAccounter, not the real game: the most bytes a read may take.
package net.minecraft.nbt;

import java.io.IOException;

public final class NbtAccounter {
    private final long quota;
    private long used;

    private NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter create(long quota) { return new NbtAccounter(quota); }

    void account(long bytes) throws IOException {
        used += bytes;
        if (used > quota) throw new IOException("NBT larger than " + quota + " bytes");
    }
}
