// Stand-in for the game's Block, not the real game: a block id and its item.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;

public final class Block {
    private final String id;

    Block(String id) { this.id = id; }

    public Item asItem() { return Item.byId(id); }
}
