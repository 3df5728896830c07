/*
 * Builds the engine-side crafting recipe lists for the powers from item ids that are looked up in
 * the item registry at call time, so the lists must be built after items are registered. kraken
 * returns the chain from circuit board to netherite chip and then appends one shapeless harness
 * upgrade for each chip above iron. magnokinesis returns an empty list.
 */
package dev.taltenex.reawakening;

import com.awakenedmod.awakened.core.power.CraftRecipe;

import dev.taltenex.reawakening.kraken.KrakenRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The crafting recipe lists of the reAwakening powers. */
public final class RecipeBook {

    private RecipeBook() {}

    /** Magnokinesis has no crafting recipes. */
    public static List<CraftRecipe> magnokinesis() {
        // Returns a fresh mutable list on each call, so a caller can add to it without affecting
        // later calls.
        return new ArrayList<>();
    }

    /** The Kraken crafting chain, followed by the harness chip upgrades. */
    public static List<CraftRecipe> kraken() {
        // Wrapped in an ArrayList because List.of is immutable and the chip upgrades are appended
        // below.
        List<CraftRecipe> recipes = new ArrayList<>(List.of(
                CraftRecipe.shaped(item("reawakening:circuit_board"),
                        List.of("CRC", "IDI", "CGC"),
                        Map.of('C', item("minecraft:copper_ingot"), 'R', item("minecraft:redstone"),
                                'I', item("minecraft:iron_ingot"), 'D', item("minecraft:diamond"),
                                'G', item("minecraft:glowstone_dust"))),
                CraftRecipe.shaped(item("reawakening:iron_claw"),
                        List.of("I I", "I I", " I "), Map.of('I', item("minecraft:iron_ingot"))),
                CraftRecipe.shaped(item("reawakening:kraken_tentacle"),
                        List.of("IWI", "IBI", "IRI"),
                        Map.of('I', item("minecraft:iron_ingot"), 'W', item("reawakening:iron_claw"),
                                'B', item("reawakening:circuit_board"), 'R', item("minecraft:redstone"))),
                CraftRecipe.shaped(item("reawakening:kraken_pack"),
                        List.of("IBI", "SKS", "III"),
                        Map.of('I', item("minecraft:iron_ingot"), 'B', item("reawakening:circuit_board"),
                                'S', item("minecraft:sticky_piston"), 'K', item("minecraft:iron_block"))),
                CraftRecipe.shaped(item("reawakening:iron_control_chip"),
                        List.of("RBR", "ICI", "RBR"),
                        Map.of('R', item("minecraft:redstone"), 'B', item("reawakening:circuit_board"),
                                'I', item("minecraft:iron_ingot"), 'C', item("minecraft:comparator"))),
                CraftRecipe.shaped(item("reawakening:kraken_harness"),
                        List.of("TCT", " P ", "T T"),
                        Map.of('T', item("reawakening:kraken_tentacle"),
                                'C', item("reawakening:iron_control_chip"),
                                'P', item("reawakening:kraken_pack"))),
                CraftRecipe.shaped(item("reawakening:gold_control_chip"),
                        List.of("GBG", "BCB", "GKG"),
                        Map.of('G', item("minecraft:gold_ingot"), 'B', item("reawakening:circuit_board"),
                                'C', item("reawakening:iron_control_chip"), 'K', item("minecraft:gold_block"))),
                CraftRecipe.shaped(item("reawakening:emerald_control_chip"),
                        List.of("BEB", "KCK", "BEB"),
                        Map.of('E', item("minecraft:emerald"), 'B', item("reawakening:circuit_board"),
                                'C', item("reawakening:gold_control_chip"), 'K', item("minecraft:emerald_block"))),
                CraftRecipe.shaped(item("reawakening:diamond_control_chip"),
                        List.of("BDB", "KCK", "BDB"),
                        Map.of('D', item("minecraft:diamond"), 'B', item("reawakening:circuit_board"),
                                'C', item("reawakening:emerald_control_chip"), 'K', item("minecraft:diamond_block"))),
                CraftRecipe.shaped(item("reawakening:netherite_control_chip"),
                        List.of("BNB", "NCN", "BSB"),
                        Map.of('N', item("minecraft:netherite_ingot"), 'B', item("reawakening:circuit_board"),
                                'C', item("reawakening:diamond_control_chip"), 'S', item("minecraft:blaze_rod")))));
        // The upgrades go after the base chain, so the harness recipe comes before every rung that
        // consumes a harness.
        recipes.addAll(chipUpgrades());
        return recipes;
    }

    /** The upgrade rungs: a harness plus a chip rebuilds the harness at that chip's tier. */
    private static List<CraftRecipe> chipUpgrades() {
        // Each tier number is stored as written on the result: gold 2, emerald 4, diamond 5,
        // netherite 3.
        return List.of(
                upgrade("reawakening:gold_control_chip", 2),
                upgrade("reawakening:emerald_control_chip", 4),
                upgrade("reawakening:diamond_control_chip", 5),
                upgrade("reawakening:netherite_control_chip", 3));
    }

    private static CraftRecipe upgrade(String chip, int tier) {
        // The shapeless helper is used only to get the grid, size and station for a harness plus
        // the chip; its own result, a plain harness, is discarded.
        CraftRecipe shape = CraftRecipe.shapeless(KrakenRegistry.KRAKEN_HARNESS.get(),
                List.of(KrakenRegistry.KRAKEN_HARNESS.get(), item(chip)));
        ItemStack result = new ItemStack(KrakenRegistry.KRAKEN_HARNESS.get());
        // The result carries the CHIP_TIER component; for example, upgrade for the gold chip with
        // tier 2 yields a harness whose chip tier is 2.
        result.set(KrakenRegistry.CHIP_TIER.get(), tier);
        // Rebuilds the recipe with the tiered result and the shapeless recipe's width, height,
        // grid and station, passing 0 as the last argument.
        return new CraftRecipe(result, shape.width(), shape.height(), shape.grid(), shape.station(), 0);
    }

    private static Item item(String id) {
        // ResourceLocation.parse splits the namespace from the path at the colon, and the lookup
        // runs at call time. An id not in the item registry yields that registry's default entry,
        // air.
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }
}
