// Stand-in for the game's packet that sets one container slot, not the real game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet {
    private final int containerId, slot;
    private final ItemStack item;

    public ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack item) {
        this.containerId = containerId;
        this.slot = slot;
        this.item = item;
    }

    public int getContainerId() { return containerId; }

    public int getSlot() { return slot; }

    public ItemStack getItem() { return item; }
}
