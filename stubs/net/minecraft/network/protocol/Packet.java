// Stand-in for the game's Packet type, not the real game.
package net.minecraft.network.protocol;

public interface Packet {
}
