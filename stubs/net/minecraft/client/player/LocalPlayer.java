// Stand-in for the game's LocalPlayer, not the real game: a name, an inventory and the open menu.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

public class LocalPlayer {
    private final Component name;
    private final Inventory inventory = new Inventory();
    public final ClientPacketListener connection;
    /**
     * Holds just the 36 inventory slots, without the game's crafting, armor and offhand slots.
     */
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public LocalPlayer(String name, ClientPacketListener connection) {
        this.name = Component.literal(name);
        this.connection = connection;
    }

    public Component getName() { return name; }

    public Inventory getInventory() { return inventory; }
}
