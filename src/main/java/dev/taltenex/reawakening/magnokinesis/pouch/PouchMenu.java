package dev.taltenex.reawakening.magnokinesis.pouch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The pouch GUI: 9 ingot slots bound to the pouch stack's container
 * component, plus the standard player inventory and hotbar. The menu isn't
 * anchored to a block or entity, so on the server {@code stillValid} checks
 * the player still holds that exact pouch in that exact hand; the client
 * side (opened with {@code ItemStack.EMPTY}) always stays valid.
 *
 * <p>Slot edits land in a {@link SimpleContainer}, which listens and
 * pushes {@link PouchContents#write} to the pouch stack — so every edit
 * saves itself.
 */
public class PouchMenu extends AbstractContainerMenu {

    /**
     * Menu indices: 0–8 are the pouch, 9–35 the main inventory and 36–44 the hotbar, so INV_END is
     * 45.
     */
    private static final int POUCH_END = PouchContents.SIZE;        // slots 0..8
    private static final int INV_END = POUCH_END + 36;              // + the player's own 36

    private final InteractionHand hand;
    private final ItemStack pouch;
    private final SimpleContainer container = new SimpleContainer(PouchContents.SIZE);
    private final int lockedSlot;

    public PouchMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The client menu gets an empty pouch, so it adds no listener and never saves. Its
        // contents arrive through menu sync.
        this(id, inv, buf.readEnum(InteractionHand.class), ItemStack.EMPTY);
    }

    public PouchMenu(int id, Inventory inv, InteractionHand hand, ItemStack pouch) {
        super(PouchRegistry.POUCH_MENU.get(), id);
        this.hand = hand;
        this.pouch = pouch;
        if (!pouch.isEmpty()) {
            List<ItemStack> items = PouchContents.read(pouch);
            for (int i = 0; i < items.size(); i++) container.setItem(i, items.get(i));
            // Every container change is written straight back to the pouch stack.
            container.addListener(c -> save());
        }

        // Only a main-hand pouch sits in a hotbar slot. An off-hand pouch has no slot in this
        // menu, so it is guarded in clicked instead.
        int lockSlot = hand == InteractionHand.MAIN_HAND ? inv.selected : -1;
        int locked = -1;

        // 9 pouch slots, one row
        for (int i = 0; i < PouchContents.SIZE; i++) {
            addSlot(new PouchSlots.Ingot(container, i, 8 + i * 18, 18));
        }
        // player inventory, mojang coordinate grid (hotbar = slots 0..8)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 49 + row * 18));
            }
        }
        for (int i = 0; i < 9; i++) {
            if (i == lockSlot) {
                // slots.size() before addSlot is this slot's menu index; for example, selected
                // hotbar slot 2 gives 9 + 27 + 2 = 38.
                locked = slots.size();
                addSlot(new PouchSlots.Locked(inv, i, 8 + i * 18, 107));
            } else {
                addSlot(new Slot(inv, i, 8 + i * 18, 107));
            }
        }
        lockedSlot = locked;
    }

    private void save() {
        List<ItemStack> contents = new ArrayList<>(PouchContents.SIZE);
        // Copies, so the saved component does not share stacks with the live container.
        for (int i = 0; i < PouchContents.SIZE; i++) contents.add(container.getItem(i).copy());
        PouchContents.write(pouch, contents);
    }

    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // every path to the locked slot — plain clicks, hotbar swaps,
        // offhand swaps — must be dead
        if (slotId == lockedSlot && slotId >= 0) return;
        // A SWAP button is a hotbar index, or 40 for the off hand. Swapping with the pouch's own
        // hand would move the pouch out from under the menu.
        if (type == ClickType.SWAP
                && (hand == InteractionHand.OFF_HAND
                ? button == 40   // offhand
                : button == player.getInventory().selected)) return;
        super.clicked(slotId, button, type, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index == lockedSlot) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < POUCH_END) {
            // pouch → player inventory and hotbar
            if (!moveItemStackTo(stack, POUCH_END, INV_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // player → pouch; non-ingots stay wherever they are
            if (!PouchContents.accepts(stack) || !moveItemStackTo(stack, 0, POUCH_END, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        if (player.level().isClientSide) return true;   // server arbitrates
        // Identity check, so moving or replacing the held pouch closes the menu.
        return !pouch.isEmpty() && player.getItemInHand(hand) == pouch;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Saves once more on close.
        if (!pouch.isEmpty()) save(); // belt and braces on parting
    }
}
