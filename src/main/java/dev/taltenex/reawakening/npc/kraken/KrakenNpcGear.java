package dev.taltenex.reawakening.npc.kraken;

import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenRegistry;
import dev.taltenex.reawakening.kraken.KrakenTier;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Builds host harnesses tuned to a donor tier and shares one stack per tier. */
public final class KrakenNpcGear {
    private KrakenNpcGear() {}

    private static final Map<Integer, ItemStack> STACKS = new HashMap<>();

    /** Map a donor level onto a harness tier. */
    public static int tierId(int level) {
        // Levels of 10 and up give netherite, 9 gives diamond, 7 and 8 give emerald, 5 and 6 give
        // gold, and anything lower gives iron.
        if (level >= 10) return KrakenTier.NETHERITE.id;
        if (level >= 9) return KrakenTier.DIAMOND.id;
        if (level >= 7) return KrakenTier.EMERALD.id;
        if (level >= 5) return KrakenTier.GOLD.id;
        return KrakenTier.IRON.id;
    }

    /** A shared harness stack for the donor's tier. */
    public static synchronized ItemStack harness(int level) {
        return STACKS.computeIfAbsent(tierId(level), id -> {
            ItemStack stack = new ItemStack(KrakenRegistry.KRAKEN_HARNESS.get());
            stack.set(KrakenRegistry.CHIP_TIER.get(), id);
            return stack;
        });
    }

    static KrakenTier tier(LivingEntity npc) {
        return KrakenGear.tier(npc);
    }
}
