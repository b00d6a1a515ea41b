// Stand-in for the game's HolderLookup, not the real game: the registries, of which nothing is read here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
