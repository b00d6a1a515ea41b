// Stand-in for the game's VanillaRegistries, not the real game.
package net.minecraft.data.registries;

import net.minecraft.core.HolderLookup;

public final class VanillaRegistries {
    public static HolderLookup.Provider createLookup() { return new HolderLookup.Provider() {}; }
}
