// Stand-in for Minecraft 1.21.1: MerchantOffers, written from how reAwakening calls it.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

/** A merchant's list of offers. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    /** The hinted offer if the two stacks pay for it, else the first offer they pay for; null if none. */
    @Nullable
    public MerchantOffer getRecipeFor(ItemStack a, ItemStack b, int selectionHint) {
        // Unlike the game, a failing hint falls back to the scan.
        if (selectionHint >= 0 && selectionHint < size() && get(selectionHint).satisfiedBy(a, b)) {
            return get(selectionHint);
        }
        for (MerchantOffer offer : this) {
            if (offer.satisfiedBy(a, b)) {
                return offer;
            }
        }
        return null;
    }
}
