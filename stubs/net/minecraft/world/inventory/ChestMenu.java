// Stand-in for the game's ChestMenu, not the real game: rows of nine slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    public ChestMenu(int containerId, int rows, Inventory inventory) {
        super(containerId, rows * 9, inventory);
        this.rows = rows;
    }

    public int getRowCount() { return rows; }
}
