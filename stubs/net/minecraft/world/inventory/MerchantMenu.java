// Stand-in for Minecraft 1.21.1: MerchantMenu, written from how reAwakening calls it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Trading with a merchant: slots 0-1 payment, 2 result, 3-29 the player's main inventory, 30-38 the hotbar.
 * Taking the result pays for the offer the payment satisfies and calls the merchant's notifyTrade.
 */
public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final MerchantContainer tradeContainer;
    private final Inventory inventory;

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        // The menu type is null here; the real menu passes MenuType.MERCHANT.
        super(null, containerId);
        this.trader = trader;
        this.inventory = inventory;
        this.tradeContainer = new MerchantContainer(trader);
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new MerchantResultSlot(inventory.player, trader, tradeContainer, 2, 220, 37));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 108 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 108 + col * 18, 142));
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    public void setSelectionHint(int index) {
        tradeContainer.setSelectionHint(index);
    }

    @Override
    public void slotsChanged(Container container) {
        tradeContainer.updateSellItem();
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.getTradingPlayer() == player;
    }

    /** Shift-click: result and payment to the inventory; main inventory to the hotbar and back. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        if (index == 2) {
            moved = moveItemStackTo(stack, 3, 39, true);
            // No trade sound is played after a shift-clicked result, unlike the real menu, which
            // plays the merchant's trade sound on the server.
            if (moved) slot.onQuickCraft(stack, original);
        } else if (index < 2) {
            moved = moveItemStackTo(stack, 3, 39, false);
        } else if (index < 30) {
            moved = moveItemStackTo(stack, 30, 39, false);
        } else {
            moved = moveItemStackTo(stack, 3, 30, false);
        }
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    /** Picking a trade: the payment goes back to the inventory, then the offer's costs are moved in from it. */
    public void tryMoveItems(int selected) {
        MerchantOffers offers = getOffers();
        if (selected < 0 || selected >= offers.size()) return;
        for (int i = 0; i < 2; i++) {
            ItemStack pay = tradeContainer.getItem(i);
            if (!pay.isEmpty()) {
                moveItemStackTo(pay, 3, 39, false);
                tradeContainer.setItem(i, pay.isEmpty() ? ItemStack.EMPTY : pay);
            }
        }
        // Costs are moved in even when payment is still left in the slots; the real menu refills
        // only once both payment slots are empty.
        MerchantOffer offer = offers.get(selected);
        fill(0, offer.getCostA());
        fill(1, offer.getCostB());
    }

    private void fill(int paySlot, ItemStack cost) {
        if (cost.isEmpty()) return;
        for (int i = 3; i < 39; i++) {
            ItemStack pay = tradeContainer.getItem(paySlot);
            if (!pay.isEmpty() && !ItemStack.isSameItemSameComponents(pay, cost)) return;
            int room = cost.getMaxStackSize() - pay.getCount();
            if (room <= 0) return;
            ItemStack there = slots.get(i).getItem();
            if (!there.isEmpty() && ItemStack.isSameItem(there, cost)
                    && (pay.isEmpty() || ItemStack.isSameItemSameComponents(there, pay))) {
                ItemStack moved = there.split(Math.min(room, there.getCount()));
                if (!pay.isEmpty()) moved.grow(pay.getCount());
                tradeContainer.setItem(paySlot, moved);
                slots.get(i).setChanged();
            }
        }
    }

    /** Closing: the trader is free again and the payment goes back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        if (!trader.isClientSide()) {
            giveBack(player, tradeContainer.removeItemNoUpdate(0));
            giveBack(player, tradeContainer.removeItemNoUpdate(1));
        }
    }
}
