// Stand-in for Minecraft 1.21.1: AbstractContainerMenu, written from how reAwakening calls it.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An open menu: its slots and the stack on the cursor. clicked() does the plain inventory clicks: pick up / place /
 * swap / split (PICKUP), shift-click (QUICK_MOVE through quickMoveStack), hotbar and offhand swaps (SWAP), drop
 * (THROW), creative copy (CLONE) and collect-all (PICKUP_ALL); drag-splitting (QUICK_CRAFT) is not done.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack == null ? ItemStack.EMPTY : stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Empty in this stub; Minecraft's slotsChanged calls broadcastChanges.
     */
    public void slotsChanged(Container container) {
    }

    /**
     * Empty in this stub; in Minecraft it sends changed slots, the carried stack and data values
     * to the menu's listeners.
     */
    public void broadcastChanges() {
    }

    /** The menu closes: what is on the cursor goes back to the player's inventory (or is dropped). */
    public void removed(Player player) {
        // This returns the cursor stack for any player, while Minecraft does so only for a server
        // player.
        if (!carried.isEmpty()) {
            giveBack(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    protected static void giveBack(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    protected void clearContainer(Player player, Container container) {
        // This gives each stack back even when the player is dead or disconnected; Minecraft drops
        // the stacks in that case.
        for (int i = 0; i < container.getContainerSize(); i++) giveBack(player, container.removeItemNoUpdate(i));
    }

    /** Merges the stack into slots [start, end) (same stacks first, then empty slots); true if any of it moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int room = slot.getMaxStackSize(there) - there.getCount();
                    int add = Math.min(room, stack.getCount());
                    if (add > 0) {
                        stack.shrink(add);
                        there.grow(add);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        // Unlike Minecraft, which stops after the first empty slot it fills, this loop keeps
        // filling empty slots until the stack is used up.
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int add = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                slot.setByPlayer(stack.split(add));
                moved = true;
            }
        }
        return moved;
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Minecraft wraps this call and reports any exception as a crash; this stub does not.
        doClick(slotId, button, type, player);
    }

    private void doClick(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.getInventory();
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) player.drop(action == ClickAction.PRIMARY ? carried.copyAndClear() : carried.split(1), true);
                return;
            }
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            if (type == ClickType.QUICK_MOVE) {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
                return;
            }
            pickup(slot, action, player);
        } else if (type == ClickType.SWAP && slotId >= 0 && slotId < slots.size() && (button >= 0 && button < 9 || button == 40)) {
            Slot slot = slots.get(slotId);
            ItemStack hot = inventory.getItem(button);
            ItemStack there = slot.getItem();
            if (hot.isEmpty() && there.isEmpty()) return;
            if (hot.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inventory.setItem(button, there);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, there);
                }
            } else if (there.isEmpty()) {
                if (slot.mayPlace(hot)) {
                    int max = slot.getMaxStackSize(hot);
                    if (hot.getCount() > max) {
                        slot.setByPlayer(hot.split(max));
                    } else {
                        inventory.setItem(button, ItemStack.EMPTY);
                        slot.setByPlayer(hot);
                    }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(hot) && hot.getCount() <= slot.getMaxStackSize(hot)) {
                inventory.setItem(button, there);
                slot.setByPlayer(hot);
                slot.onTake(player, there);
            }
        } else if (type == ClickType.CLONE && slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            if (player.getAbilities().instabuild && carried.isEmpty() && slot.hasItem()) {
                setCarried(slot.getItem().copyWithCount(slot.getItem().getMaxStackSize()));
            }
        } else if (type == ClickType.THROW && carried.isEmpty() && slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            int count = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(count, Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0 && slotId < slots.size() && !carried.isEmpty()) {
            // This makes one forward pass and ignores the button. Minecraft scans twice, non-full
            // stacks first and then full ones, and goes backwards when the button is not 0.
            for (Slot slot : slots) {
                if (carried.getCount() >= carried.getMaxStackSize()) break;
                if (slot.hasItem() && slot.mayPickup(player) && ItemStack.isSameItemSameComponents(slot.getItem(), carried)) {
                    ItemStack taken = slot.safeTake(slot.getItem().getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                    carried.grow(taken.getCount());
                }
            }
        }
    }

    private void pickup(Slot slot, ClickAction action, Player player) {
        ItemStack there = slot.getItem();
        ItemStack held = carried;
        if (held.overrideStackedOnOther(slot, action, player)
                || there.overrideOtherStackedOnMe(held, slot, action, player, carriedAccess())) {
            return;
        }
        if (there.isEmpty()) {
            if (!held.isEmpty()) setCarried(slot.safeInsert(held, action == ClickAction.PRIMARY ? held.getCount() : 1));
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                int count = action == ClickAction.PRIMARY ? there.getCount() : (there.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(there, held)) {
                    setCarried(slot.safeInsert(held, action == ClickAction.PRIMARY ? held.getCount() : 1));
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    setCarried(there);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(there, held)) {
                slot.tryRemove(there.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                    held.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    private SlotAccess carriedAccess() {
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return getCarried();
            }

            @Override
            public boolean set(ItemStack stack) {
                setCarried(stack);
                return true;
            }
        };
    }
}
