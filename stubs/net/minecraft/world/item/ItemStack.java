// Stand-in for the game's ItemStack, not the real game: an item and a count. CODEC really encodes a
// stack as a map of its item id and count and parses one back.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            T withId = ops.mergeToMap(prefix, "id", ops.createString(stack.item.toString()));
            return DataResult.success(ops.mergeToMap(withId, "count", ops.createInt(stack.count)));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            String id = ops.getStringValue(ops.get(input, "id"));
            Number count = ops.getNumberValue(ops.get(input, "count"));
            if (id == null || count == null || count.intValue() < 1) return DataResult.error("not an item stack: " + input);
            return DataResult.success(new ItemStack(Item.byId(id), count.intValue()));
        }
    };

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }

    public Item getItem() { return item; }

    public int getCount() { return count; }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }
}
