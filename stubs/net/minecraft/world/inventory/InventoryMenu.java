// Stand-in for the game's InventoryMenu, not the real game: container 0, the player's own 36 slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) { super(0, 0, inventory); }
}
