// Stand-in for the game's packet that tells the server a container closed, not the real game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundContainerClosePacket(int containerId) implements Packet {
}
