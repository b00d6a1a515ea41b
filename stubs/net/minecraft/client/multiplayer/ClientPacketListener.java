// Stand-in for the game's ClientPacketListener, not the real game: it applies container packets to
// the open menu and sends commands. SlotUpdateMixin injects at the end of both handlers.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    public ClientPacketListener(Minecraft minecraft, Connection connection, CommonListenerCookie cookie) {
        super(minecraft, connection, cookie);
    }

    /** Id 0 is the player's own inventory; a packet for a container that isn't open is dropped. */
    private AbstractContainerMenu menu(int containerId) {
        if (containerId == 0) return minecraft.player.inventoryMenu;
        AbstractContainerMenu open = minecraft.player.containerMenu;
        return open.containerId == containerId ? open : null;
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        AbstractContainerMenu menu = menu(packet.containerId());
        if (menu != null) for (int i = 0; i < packet.items().size(); i++) menu.setItem(i, packet.items().get(i));
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        AbstractContainerMenu menu = menu(packet.getContainerId());
        if (menu != null) menu.setItem(packet.getSlot(), packet.getItem());
    }

    public void sendCommand(String command) { System.out.println("command: /" + command); }
}
