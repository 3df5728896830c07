/*
 * Accepts a crafting grid that holds one kraken harness and one control chip whose tier is above
 * the harness's current tier, and nothing else. The result is a single copy of that harness with
 * its chip-tier component set to the chip's tier id. Both matches and assemble go through the same
 * find scan, so a grid that assemble can build is exactly one that matches accepts.
 */
package dev.taltenex.reawakening.kraken.item;

import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Drop a higher-tier control chip into an existing {@link KrakenHarnessItem} to upgrade it.
 * The harness keeps its other components; only the chip tier changes.
 */
public class ChipUpgradeRecipe extends CustomRecipe {
    public ChipUpgradeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return find(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider lookup) {
        // The grid is scanned again here instead of trusting an earlier matches call, and an empty
        // stack comes back if it no longer qualifies.
        Pair pair = find(input);
        if (pair == null) {
            return ItemStack.EMPTY;
        }
        // Copying keeps every other component on the harness and forces the count to one, so only
        // the chip tier differs from the input.
        ItemStack result = pair.harness.copyWithCount(1);
        result.set(KrakenRegistry.CHIP_TIER.get(), pair.chip.tier.id);
        return result;
    }

    private Pair find(CraftingInput input) {
        ItemStack harness = ItemStack.EMPTY;
        ControlChipItem chip = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // The first harness and the first chip are taken; any further stack, including a
            // second harness or chip, falls through to the null return below.
            if (stack.is(KrakenRegistry.KRAKEN_HARNESS.get()) && harness.isEmpty()) {
                harness = stack;
            } else if (stack.getItem() instanceof ControlChipItem c && chip == null) {
                chip = c;
            } else {
                return null;
            }
        }
        // The chip must be strictly above the harness's tier, so a chip of equal or lower tier
        // yields no recipe.
        if (harness.isEmpty() || chip == null || !chip.tier.above(KrakenGear.tier(harness))) {
            return null;
        }
        return new Pair(harness, chip);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Two slots are the least that can hold a harness and a chip together.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KrakenRegistry.CHIP_UPGRADE.get();
    }

    private record Pair(ItemStack harness, ControlChipItem chip) {}
}
