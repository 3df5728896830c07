// Stand-in for Minecraft 1.21.1: ItemCost, written from how reAwakening calls it.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What a trade asks for: a count of one item. */
public record ItemCost(Item item, int count) {
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }

    /** Whether the stack is this item (the count is checked by the offer). */
    public boolean test(ItemStack stack) {
        // Item only; the game also tests the cost's component predicate.
        return stack.is(item);
    }
}
