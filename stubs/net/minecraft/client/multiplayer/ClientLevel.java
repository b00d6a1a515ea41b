// Stand-in for the game's ClientLevel, not the real game: only its registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.registries.VanillaRegistries;

public class ClientLevel {
    public HolderLookup.Provider registryAccess() { return VanillaRegistries.createLookup(); }
}
