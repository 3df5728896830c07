/*
 * Holds the fixed crew stock lists and picks one for a given mob. Each list starts with the unit's
 * own purchases paid in emeralds, then the three shared sales of village goods for emeralds.
 * Results are functions of the server level, so enchanted items are resolved from the registry
 * only when an offer is built. CrewMerchant then drops trades above the villain's tier and keys
 * its daily usage counts by trade id.
 */
package dev.taltenex.reawakening.hv.trade;

import dev.taltenex.reawakening.hv.mission.chain.Captains;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.ItemCost;

/**
 * Crew stock, per unit type: what a villain can buy from their own men.
 */
final class CrewTrades {

    private CrewTrades() {
    }

    /**
     * The captain check runs first, so a mob that Captains.is accepts gets the captain list even
     * if it is also a Vindicator or Evoker. Any other mob falls back to the pillager list.
     */
    static List<CrewTrade> of(Mob mob) {
        if (Captains.is(mob)) {
            return CAPTAIN;
        }
        if (mob instanceof Vindicator) {
            return VINDICATOR;
        }
        if (mob instanceof Evoker) {
            return EVOKER;
        }
        return PILLAGER;
    }

    // Common to every crew: sell village goods for emeralds.
    private static final List<CrewTrade> FENCE = List.of(
            sell("fence_bell", 0, Items.BELL, 1, 8, 2),
            sell("fence_hay", 0, Items.HAY_BLOCK, 6, 1, 8),
            sell("fence_bread", 0, Items.BREAD, 12, 1, 8));

    /**
     * FENCE has to stay declared above these lists, because static fields are initialized in the
     * order they are written. Built this way, the pillager list holds 6 own trades plus 3 fence
     * trades, 9 offers in all.
     */
    private static final List<CrewTrade> PILLAGER = with(FENCE,
            buy("arrows", 0, 1, plain(Items.ARROW, 16), 12),
            buy("rockets", 0, 3, plain(Items.FIREWORK_ROCKET, 4), 8),
            buy("quick_crossbow", 0, 6, enchanted(Items.CROSSBOW, Enchantments.QUICK_CHARGE, 1), 2),
            buy("piercing_crossbow", 1, 10, enchanted(Items.CROSSBOW, Enchantments.PIERCING, 3), 2),
            buy("multishot_crossbow", 2, 16, enchanted(Items.CROSSBOW, Enchantments.MULTISHOT, 1), 1),
            buy("spectral_arrows", 2, 4, plain(Items.SPECTRAL_ARROW, 8), 6));

    private static final List<CrewTrade> VINDICATOR = with(FENCE,
            buy("iron_axe", 0, 8, enchanted(Items.IRON_AXE, Enchantments.SHARPNESS, 2), 2),
            buy("shield", 0, 5, plain(Items.SHIELD, 1), 3),
            buy("diamond_axe", 2, 24, enchanted(Items.DIAMOND_AXE, Enchantments.SHARPNESS, 3), 1),
            buy("iron_chest", 1, 12, plain(Items.IRON_CHESTPLATE, 1), 2));

    private static final List<CrewTrade> EVOKER = with(FENCE,
            buy("xp_bottles", 0, 6, plain(Items.EXPERIENCE_BOTTLE, 4), 6),
            buy("book_sharp", 1, 18, book(Enchantments.SHARPNESS, 3), 1),
            buy("book_quick", 1, 14, book(Enchantments.QUICK_CHARGE, 3), 1),
            buy("totem", 3, 40, plain(Items.TOTEM_OF_UNDYING, 1), 1));

    private static final List<CrewTrade> CAPTAIN = with(FENCE,
            buy("ominous_banner", 0, 6, level -> Raid.getLeaderBannerInstance(level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN)), 2),
            buy("saddle", 0, 8, plain(Items.SADDLE, 1), 2),
            buy("goat_horn", 1, 10, plain(Items.GOAT_HORN, 1), 1),
            buy("spyglass", 1, 6, plain(Items.SPYGLASS, 1), 1),
            buy("ominous_bottle", 2, 16, plain(Items.OMINOUS_BOTTLE, 1), 1),
            buy("multishot_crossbow", 3, 14, enchanted(Items.CROSSBOW, Enchantments.MULTISHOT, 1), 2));

    /**
     * The player pays emeralds and the result is made fresh for each offer. For example, arrows
     * cost 1 emerald for 16 arrows, up to 12 times a day.
     */
    private static CrewTrade buy(String id, int minTier, int emeralds, Function<ServerLevel, ItemStack> result, int maxUses) {
        return new CrewTrade(id, minTier, new ItemCost(Items.EMERALD, emeralds), result, maxUses);
    }

    /**
     * This is the reverse of buy: the player hands over goods and gets emeralds. For example,
     * fence_hay takes 6 hay blocks for 1 emerald, up to 8 times a day.
     */
    private static CrewTrade sell(String id, int minTier, Item item, int count, int emeralds, int maxUses) {
        return new CrewTrade(id, minTier, new ItemCost(item, count), plain(Items.EMERALD, emeralds), maxUses);
    }

    private static Function<ServerLevel, ItemStack> plain(Item item, int count) {
        return level -> new ItemStack(item, count);
    }

    /**
     * Here the parameter named level is the enchantment level, and the lambda's server is the
     * world. The enchantment is looked up in that world's registry each time the function runs,
     * and getOrThrow throws if the key is absent.
     */
    private static Function<ServerLevel, ItemStack> enchanted(Item item, ResourceKey<Enchantment> enchantment, int level) {
        return server -> {
            ItemStack stack = new ItemStack(item);
            stack.enchant(server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), level);
            return stack;
        };
    }

    /**
     * This does the same registry lookup as enchanted, but stores the enchantment on a book rather
     * than applying it to a tool.
     */
    private static Function<ServerLevel, ItemStack> book(ResourceKey<Enchantment> enchantment, int level) {
        return server -> EnchantedBookItem.createForEnchantment(new EnchantmentInstance(
                server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), level));
    }

    // The unit's own trades first, then the shared ones.
    private static List<CrewTrade> with(List<CrewTrade> base, CrewTrade... own) {
        // Putting the own trades first makes them appear before the fence trades in the menu.
        List<CrewTrade> all = new ArrayList<>(List.of(own));
        all.addAll(base);
        // The returned list cannot be modified, so the shared constants cannot be changed through
        // it.
        return List.copyOf(all);
    }
}
