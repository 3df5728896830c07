// Stand-in for Minecraft 1.21.1: MerchantResultSlot, written from how reAwakening calls it.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

/** The result of a trade: taking it pays the offer's costs out of the payment slots and tells the merchant. */
public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;
    private final Merchant merchant;

    public MerchantResultSlot(Player player, Merchant merchant, MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.merchant = merchant;
        this.slots = slots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        MerchantOffer offer = slots.getActiveOffer();
        if (offer != null) {
            ItemStack a = slots.getItem(0);
            ItemStack b = slots.getItem(1);
            if (offer.take(a, b) || offer.take(b, a)) {
                // Unlike Minecraft, no trade stat or merchant xp is awarded here.
                merchant.notifyTrade(offer);
                slots.setItem(0, a);
                slots.setItem(1, b);
            }
        }
        slots.updateSellItem();
    }
}
