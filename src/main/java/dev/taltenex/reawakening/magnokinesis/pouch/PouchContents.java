package dev.taltenex.reawakening.magnokinesis.pouch;

import dev.taltenex.reawakening.magnokinesis.MetalAmmo;

import java.util.Iterator;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Reads/writes the pouch's contents — a plain {@code minecraft:container}
 * component, so any code that knows the vanilla component can still read
 * a pouch.
 *
 * <p>Every entry is an ingot whose item passes {@link MetalAmmo#ingotKind};
 * {@link #accepts} is the single definition of that rule.
 */
public final class PouchContents {

    public static final int SIZE = 9;

    private PouchContents() {
    }

    /** The pouch's stacks as a fixed-size 9-slot list (empties included). */
    public static NonNullList<ItemStack> read(ItemStack pouch) {
        NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        // A pouch with no container component reads as nine empty slots.
        pouch.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        return items;
    }

    /** Persists the contents. */
    public static void write(ItemStack pouch, List<ItemStack> items) {
        pouch.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
    }

    /** The one definition of "this may live in the pouch": a registered
     *  magno ingot kind. */
    public static boolean accepts(ItemStack stack) {
        return MetalAmmo.ingotKind(stack) != null;
    }

    /** Per-entry cap: the item's own max stack size, at most 64. */
    public static int limit(ItemStack ingot) {
        // A stack capped below 64 keeps its own lower cap.
        return Math.min(ingot.getMaxStackSize(), 64);
    }

    /** Pours {@code incoming} (mutated: accepted amount shrunk off) into
     *  the pouch — merging into existing same-item stacks first, then into
     *  empty slots, both capped by {@link #limit}. Returns the amount
     *  moved; no-op (returns 0) for empty or non-ingot stacks. */
    public static int insert(ItemStack pouch, ItemStack incoming) {
        // Stores first, then shrinks the caller's stack by exactly the amount stored.
        int moved = fit(pouch, incoming, false);
        incoming.shrink(moved);
        return moved;
    }

    /** The room {@link #insert} would find for this stack, without
     *  mutating anything. */
    public static int room(ItemStack pouch, ItemStack incoming) {
        return fit(pouch, incoming, true);
    }

    private static int fit(ItemStack pouch, ItemStack incoming, boolean simulate) {
        // Empty or non-ingot stacks move nothing, which also gives room() a result of 0.
        if (incoming.isEmpty() || !accepts(incoming)) return 0;
        NonNullList<ItemStack> items = read(pouch);
        int left = incoming.getCount();
        int max = limit(incoming);
        // First pass: top up existing stacks of the same item and components.
        for (ItemStack stack : items) {
            if (left <= 0) break;
            if (ItemStack.isSameItemSameComponents(stack, incoming) && stack.getCount() < max) {
                int add = Math.min(left, max - stack.getCount());
                stack.grow(add);
                left -= add;
            }
        }
        // Second pass: fill empty slots in order. For example, 100 ingots with a 64 cap go into an
        // empty pouch as 64 in slot 0 and 36 in slot 1.
        for (int i = 0; i < SIZE && left > 0; i++) {
            if (items.get(i).isEmpty()) {
                int add = Math.min(left, max);
                items.set(i, incoming.copyWithCount(add));
                left -= add;
            }
        }
        int moved = incoming.getCount() - left;
        // In simulate mode the changed list is simply not written back.
        if (!simulate && moved > 0) write(pouch, items);
        return moved;
    }

    /** Removes (and returns) the highest-index non-empty stack, or EMPTY —
     *  one stack per click, the vanilla bundle's rhythm. */
    public static ItemStack removeLast(ItemStack pouch) {
        NonNullList<ItemStack> items = read(pouch);
        // Scans from the top, so the most recently filled slot empties first.
        for (int i = SIZE - 1; i >= 0; i--) {
            if (!items.get(i).isEmpty()) {
                ItemStack taken = items.get(i);
                items.set(i, ItemStack.EMPTY);
                write(pouch, items);
                return taken;
            }
        }
        return ItemStack.EMPTY;
    }
}
