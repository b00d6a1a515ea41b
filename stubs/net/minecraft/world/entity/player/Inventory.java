// Stand-in for the game's player Inventory, not the real game: 36 slots, 0-8 the hotbar, 9-35 the main part.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    public ItemStack getItem(int slot) { return items.get(slot); }
}
