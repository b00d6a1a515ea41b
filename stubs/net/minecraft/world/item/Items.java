// Stand-in for the game's Items, not the real game: only the item the mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item GRAY_DYE = Item.byId("minecraft:gray_dye");
}
