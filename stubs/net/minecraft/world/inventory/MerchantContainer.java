// Stand-in for Minecraft 1.21.1: MerchantContainer, written from how reAwakening calls it.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** The trade slots: 0 and 1 the payment, 2 the result of the offer the payment satisfies. */
public class MerchantContainer implements Container {
    private final Merchant merchant;
    private final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    private MerchantOffer activeOffer;
    private int selectionHint;

    public MerchantContainer(Merchant merchant) {
        this.merchant = merchant;
    }

    @Override
    public int getContainerSize() {
        return 3;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.isEmpty() && stack.getCount() > getMaxStackSize(stack)) stack.setCount(getMaxStackSize(stack));
        if (slot != 2) updateSellItem();
    }

    /** The result slot hands out its whole stack; the payment slots split as usual. */
    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = items.get(slot);
        if (slot == 2 && !stack.isEmpty()) {
            items.set(2, ItemStack.EMPTY);
            return stack;
        }
        ItemStack taken = Container.super.removeItem(slot, count);
        if (!taken.isEmpty()) updateSellItem();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public boolean stillValid(Player player) {
        return merchant.getTradingPlayer() == player;
    }

    @Override
    public void setChanged() {
        updateSellItem();
    }

    public void updateSellItem() {
        activeOffer = null;
        ItemStack a = items.get(0);
        ItemStack b = items.get(1);
        if (a.isEmpty()) {
            a = b;
            b = ItemStack.EMPTY;
        }
        ItemStack result = ItemStack.EMPTY;
        if (!a.isEmpty()) {
            MerchantOffers offers = merchant.getOffers();
            MerchantOffer offer = offers.getRecipeFor(a, b, selectionHint);
            // Minecraft keeps an out-of-stock first match as the active offer before retrying with
            // the payments swapped. Here the active offer stays null unless an offer in stock is
            // found, and no future experience is tracked.
            if (offer == null || offer.isOutOfStock()) offer = offers.getRecipeFor(b, a, selectionHint);
            if (offer != null && !offer.isOutOfStock()) {
                activeOffer = offer;
                result = offer.assemble();
            }
        }
        items.set(2, result);
        merchant.notifyTradeUpdated(result);
    }

    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    public void setSelectionHint(int selectionHint) {
        this.selectionHint = selectionHint;
        updateSellItem();
    }
}
