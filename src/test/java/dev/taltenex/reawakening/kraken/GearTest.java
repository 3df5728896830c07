/*
 * Checks the Kraken harness gear against one booted world that every test here shares. Tooltips
 * are rendered through each item's appendHoverText, and the lines are compared by translation key
 * and format arguments rather than by rendered text. The power's recipe list is checked by
 * position. The chip upgrade is resolved through the server's recipe manager the way a crafting
 * grid would resolve it. The progress card is read from the power before and after a harness is
 * worn.
 */
package dev.taltenex.reawakening.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.power.CraftRecipe;
import com.awakenedmod.awakened.core.power.PowerProgress;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.item.ChipUpgradeRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

/** Job 1: the harness, its chips and parts, tooltips, the power's recipes, the chip upgrade and the progress card. */
class GearTest {
    /**
     * Built once when the class loads. The recipe tests use its server and level, and the progress
     * test logs a player into it.
     */
    private static final Example BOOT = Example.boot(false);

    /**
     * Uses an empty tooltip context and the normal, non-advanced flag, so the list holds exactly
     * the lines the item adds for that stack. The chip tests pass ItemStack.EMPTY, so their lines
     * cannot depend on the stack.
     */
    private static List<Component> tooltip(Item item, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines;
    }

    /**
     * Reads the key through a MutableComponent cast, so the assertions hold whatever language is
     * loaded.
     */
    private static String key(Component line) {
        return ((MutableComponent) line).getKey();
    }

    /** The harness tooltip names its chip and the tier's stats; chips show their stats and the upgrade hint. */
    @Test
    void tooltipsShowTheChipAndItsStats() {
        // Tier id 4 is the emerald chip. Its tooltip has four lines: the second line's first
        // argument is the chip's item key, and the third line's arguments are the tier's two
        // stats, 8 and 170.
        List<Component> emerald = tooltip(KrakenRegistry.KRAKEN_HARNESS.get(), Kraken.harness(4));
        assertEquals(4, emerald.size());
        assertEquals("item.reawakening.emerald_control_chip", key((Component) ((MutableComponent) emerald.get(1)).getArgs()[0]));
        assertEquals(List.of(8, 170), List.of(((MutableComponent) emerald.get(2)).getArgs()));
        // The top tier has nothing left to upgrade to; an unset component reads as iron.
        assertEquals(3, tooltip(KrakenRegistry.KRAKEN_HARNESS.get(), Kraken.harness(3)).size());
        assertEquals(KrakenTier.IRON, KrakenGear.tier(new ItemStack(KrakenRegistry.KRAKEN_HARNESS.get())));
        // The iron chip gives a single line. Gold gives its stats (7 and 135, one step below
        // emerald's 8 and 170) and then the upgrade hint as a second line.
        assertEquals(1, tooltip(KrakenRegistry.IRON_CONTROL_CHIP.get(), ItemStack.EMPTY).size());
        List<Component> gold = tooltip(KrakenRegistry.GOLD_CONTROL_CHIP.get(), ItemStack.EMPTY);
        assertEquals(List.of(7, 135), List.of(((MutableComponent) gold.get(0)).getArgs()));
        assertEquals("item.reawakening.control_chip.upgrade", key(gold.get(1)));
    }

    /** The power card lists the whole crafting chain, then the four chip upgrades at their tiers. */
    @Test
    void powerRecipesAreTheKrakenChain() {
        // The assertions are positional: indices 0 to 9 are the crafting chain, with a copper
        // ingot in the first grid slot of recipe 0 and the harness at 5. Indices 10 to 13 are the
        // upgrades. A recipe inserted anywhere shifts these indices.
        List<CraftRecipe> recipes = PowerRegistry.get(KrakenFramePower.ID).recipes();
        assertEquals(14, recipes.size());
        CraftRecipe harness = recipes.get(5);
        assertTrue(harness.result().is(KrakenRegistry.KRAKEN_HARNESS.get()));
        // The top row of the harness grid is tentacle, iron chip, tentacle, so a freshly crafted
        // harness carries the iron chip.
        assertEquals(List.of(KrakenRegistry.KRAKEN_TENTACLE.get(), KrakenRegistry.IRON_CONTROL_CHIP.get(),
                KrakenRegistry.KRAKEN_TENTACLE.get()), harness.grid().subList(0, 3));
        assertEquals(Items.COPPER_INGOT, recipes.get(0).grid().get(0));
        // Each upgrade is identified by the tier KrakenGear.tier reads from its result stack, so
        // this fixes the order of the result stacks: gold, emerald, diamond, netherite.
        List<KrakenTier> upgrades = recipes.subList(10, 14).stream().map(r -> KrakenGear.tier(r.result())).toList();
        assertEquals(List.of(KrakenTier.GOLD, KrakenTier.EMERALD, KrakenTier.DIAMOND, KrakenTier.NETHERITE), upgrades);
        // An upgrade grid holds just two entries, the harness and then the chip.
        assertEquals(List.of(KrakenRegistry.KRAKEN_HARNESS.get(), KrakenRegistry.NETHERITE_CONTROL_CHIP.get()),
                recipes.get(13).grid());
    }

    /** The data recipe of the chip upgrade crafts a harness and a higher chip into the harness at that tier. */
    @Test
    void chipUpgradeCraftsTheHarnessUp() {
        var manager = BOOT.server.getRecipeManager();
        // The id must resolve to the ChipUpgradeRecipe class itself, not to an ordinary crafting
        // recipe.
        assertInstanceOf(ChipUpgradeRecipe.class, manager.byKey(
                ResourceLocation.fromNamespaceAndPath("reawakening", "harness_chip_upgrade")).orElseThrow().value());
        // The custom name lets the test check that the result keeps the input harness's
        // components.
        ItemStack named = Kraken.harness(1);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Inky"));
        // The harness and the chip sit in different rows and columns with empty slots around them,
        // and the grid still matches.
        CraftingInput grid = CraftingInput.of(2, 2, List.of(ItemStack.EMPTY, named,
                new ItemStack(KrakenRegistry.DIAMOND_CONTROL_CHIP.get()), ItemStack.EMPTY));
        CraftingRecipe recipe = manager.getRecipeFor(RecipeType.CRAFTING, grid, BOOT.level).orElseThrow().value();
        ItemStack result = recipe.assemble(grid, BOOT.level.registryAccess());
        assertEquals(KrakenTier.DIAMOND, KrakenGear.tier(result));
        assertEquals("Inky", result.get(DataComponents.CUSTOM_NAME).getString());
        // The harness in the grid still reads tier 1, so assembling builds the raised tier on the
        // result without raising it on the input.
        assertEquals(1, named.getOrDefault(KrakenRegistry.CHIP_TIER.get(), 1));
    }

    /** No upgrade to the same or a lower tier, with two chips, or with anything else in the grid. */
    @Test
    void chipUpgradeRefusesOtherGrids() {
        var manager = BOOT.server.getRecipeManager();
        ItemStack gold = new ItemStack(KrakenRegistry.GOLD_CONTROL_CHIP.get());
        // The cases are: the same tier, a lower tier (harness 5 with gold), two chips, an extra
        // iron ingot, and two chips with no harness.
        for (List<ItemStack> items : List.of(
                List.of(Kraken.harness(2), gold.copy()),
                List.of(Kraken.harness(5), gold.copy()),
                List.of(Kraken.harness(1), gold.copy(), new ItemStack(KrakenRegistry.DIAMOND_CONTROL_CHIP.get())),
                List.of(Kraken.harness(1), gold.copy(), new ItemStack(Items.IRON_INGOT)),
                List.of(gold.copy(), gold.copy()))) {
            // Each case is laid out as one row as wide as its list, so both two-item and
            // three-item grids are tried.
            CraftingInput grid = CraftingInput.of(items.size(), 1, items);
            assertTrue(manager.getRecipeFor(RecipeType.CRAFTING, grid, BOOT.level).isEmpty(), items.toString());
        }
        // A 1x1 grid cannot hold both a harness and a chip, so the recipe reports it as too small.
        assertFalse(new ChipUpgradeRecipe(KrakenRegistry.category()).canCraftInDimensions(1, 1));
    }

    /** The progress card asks for a harness, or shows the worn chip's reach, strength, strikes and flurry. */
    @Test
    void progressCardShowsTheWornChip() {
        // Tier 0 makes wearer skip the harness, so the first progress call sees a bare player and
        // its first stat is the no-harness key.
        ServerPlayer p = Kraken.wearer(BOOT, "Carder", 0, 10.5, 10.5);
        PowerProgress bare = PowerRegistry.get(KrakenFramePower.ID).progress(p, 0);
        assertEquals("awakened.kraken.progress.no_harness", key(bare.stats().get(0).value()));
        // Harness 5 holds the diamond chip. Stat 0 names the chip, and stats 1 to 4 are compared
        // as rendered strings with their units.
        Kraken.wear(p, Kraken.harness(5));
        List<PowerProgress.Stat> stats = PowerRegistry.get(KrakenFramePower.ID).progress(p, 0).stats();
        assertEquals("item.reawakening.diamond_control_chip", key(stats.get(0).value()));
        assertEquals(List.of("9 blocks", "200%", "6", "5.0/s"),
                stats.subList(1, 5).stream().map(s -> s.value().getString()).toList());
    }
}
