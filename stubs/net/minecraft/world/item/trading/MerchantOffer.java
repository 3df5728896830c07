// Stand-in for Minecraft 1.21.1: MerchantOffer, written from how reAwakening calls it.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/** One trade: one or two item costs for a result, usable maxUses times. */
public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses,
            int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemCost getItemCostA() { return baseCostA; }

    public Optional<ItemCost> getItemCostB() { return costB; }

    /**
     * Base count only; the game adjusts cost A for demand, special price and priceMultiplier.
     */
    public ItemStack getCostA() { return baseCostA.itemStack(); }

    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }

    public ItemStack getResult() { return result; }

    public ItemStack assemble() { return result.copy(); }

    public int getUses() { return uses; }

    public int getMaxUses() { return maxUses; }

    public int getXp() { return xp; }

    public float getPriceMultiplier() { return priceMultiplier; }

    public void increaseUses() { uses++; }

    public boolean isOutOfStock() { return uses >= maxUses; }

    /** Whether the two offered stacks cover both costs. */
    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        // With no second cost, b is ignored; the game then requires b to be empty.
        return covers(baseCostA, a) && costB.map(c -> covers(c, b)).orElse(true);
    }

    private static boolean covers(ItemCost cost, ItemStack stack) {
        return cost.test(stack) && stack.getCount() >= cost.count();
    }

    /** Takes the costs out of the offered stacks; false (nothing taken) if they do not cover them. */
    public boolean take(ItemStack a, ItemStack b) {
        if (!satisfiedBy(a, b)) {
            return false;
        }
        a.shrink(baseCostA.count());
        costB.ifPresent(c -> b.shrink(c.count()));
        return true;
    }
}
