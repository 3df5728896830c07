// Stand-in for Minecraft 1.21.1: Inventory, written from how reAwakening calls it.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's items: slots 0-35 (0-8 the hotbar), 36-39 armour (feet to head), 40 the off hand. */
public class Inventory implements Container {
    /**
     * This stub keeps no change counter and has no save or load, both of which the game's
     * Inventory has.
     */
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) return c.get(slot);
            slot -= c.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) {
                c.set(slot, stack);
                return;
            }
            slot -= c.size();
        }
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    public void removeItem(ItemStack stack) {
        for (NonNullList<ItemStack> c : compartments) {
            for (int i = 0; i < c.size(); i++) {
                if (c.get(i) == stack) {
                    c.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        }
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Merges into matching stacks, then empty slots; whatever fits is taken from {@code stack}. True when all fit. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    /**
     * The game's add differs in four ways: it returns true when only part fits, it voids leftovers
     * for players with infinite materials, it merges into an occupied given slot holding the same
     * item, and it fills the held and off-hand stacks first. Here a partial fit gives false,
     * leftovers stay in stack, and merges go only into the 36 main slots, in order.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) {
            if (!items.get(slot).isEmpty()) return false;
            items.set(slot, stack.copyAndClear());
            return true;
        }
        if (stack.isStackable()) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack here = items.get(i);
                if (here.isEmpty() || !ItemStack.isSameItemSameComponents(here, stack)) continue;
                int move = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                if (move <= 0) continue;
                here.grow(move);
                stack.shrink(move);
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            int move = Math.min(stack.getCount(), getMaxStackSize(stack));
            items.set(free, stack.copyWithCount(move));
            stack.shrink(move);
        }
        return true;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> c : compartments) {
            for (ItemStack s : c) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        }
        return false;
    }

    public boolean contains(Predicate<ItemStack> test) {
        for (NonNullList<ItemStack> c : compartments) {
            for (ItemStack s : c) if (test.test(s)) return true;
        }
        return false;
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        }
        return -1;
    }

    /** Removes up to {@code max} matching items (here and in {@code extra}); with max 0 only counts. Returns how many. */
    public int clearOrCountMatchingItems(Predicate<ItemStack> test, int max, Container extra) {
        int n = 0;
        boolean countOnly = max == 0;
        n += clear(this, test, max - n, countOnly);
        n += clear(extra, test, max - n, countOnly);
        ItemStack carried = player.containerMenu.getCarried();
        if (test.test(carried)) {
            int take = countOnly ? carried.getCount() : Math.min(max - n, carried.getCount());
            if (!countOnly) carried.shrink(take);
            n += take;
        }
        return n;
    }

    private static int clear(Container c, Predicate<ItemStack> test, int left, boolean countOnly) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            if (!test.test(s)) continue;
            int take = countOnly ? s.getCount() : Math.min(left - n, s.getCount());
            n += take;
            if (!countOnly) {
                s.shrink(take);
                if (s.isEmpty()) c.setItem(i, ItemStack.EMPTY);
                if (n >= left) break;
            }
        }
        return n;
    }

    /** Each stack's inventoryTick, as the player ticks. */
    public void tick() {
        // The game passes selected == i for every compartment, so an armour or off-hand stack at
        // the selected index also ticks as selected; here only the main list does.
        for (NonNullList<ItemStack> c : compartments) {
            for (int i = 0; i < c.size(); i++) {
                if (!c.get(i).isEmpty()) c.get(i).inventoryTick(player.level(), player, i, selected == i && c == items);
            }
        }
    }

    public void dropAll() {
        for (NonNullList<ItemStack> c : compartments) {
            for (int i = 0; i < c.size(); i++) {
                ItemStack s = c.get(i);
                if (!s.isEmpty()) {
                    player.drop(s, true, false);
                    c.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> c : compartments) c.replaceAll(s -> ItemStack.EMPTY);
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> c : compartments) for (ItemStack s : c) if (!s.isEmpty()) return false;
        return true;
    }
}
