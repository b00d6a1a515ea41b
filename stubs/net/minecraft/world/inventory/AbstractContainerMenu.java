// Stand-in for the game's AbstractContainerMenu, not the real game: the container's own slots, then
// the player's 36.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final List<ItemStack> slots;
    private final Inventory inventory;

    protected AbstractContainerMenu(int containerId, int slotCount, Inventory inventory) {
        this.containerId = containerId;
        this.slots = new ArrayList<>(Collections.nCopies(slotCount, ItemStack.EMPTY));
        this.inventory = inventory;
    }

    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<>(slots);
        // The player's slots follow in inventory order, hotbar first; the game's menus put the
        // hotbar last.
        items.addAll(inventory.items);
        return items;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < slots.size()) slots.set(slot, stack);
        else inventory.items.set(slot - slots.size(), stack);
    }
}
