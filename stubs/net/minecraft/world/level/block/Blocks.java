// Stand-in for the game's Blocks, not the real game: only the blocks the mod names.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block RED_STAINED_GLASS_PANE = new Block("minecraft:red_stained_glass_pane");
    public static final Block BROWN_STAINED_GLASS_PANE = new Block("minecraft:brown_stained_glass_pane");
}
