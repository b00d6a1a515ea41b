// Stand-in for the game's network Connection, not the real game: it prints what the client sends.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public class Connection {
    public void send(Packet packet) { System.out.println("send: " + packet); }
}
