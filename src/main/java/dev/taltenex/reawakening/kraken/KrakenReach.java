/*
 * Keeps one additive entity-reach modifier in step with the worn harness and its tier. update
 * removes the modifier when no harness is worn, swaps it when the tier's bonus changes, and
 * otherwise leaves it alone.
 */
package dev.taltenex.reawakening.kraken;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Extends entity interaction range while a harness is worn.
 */
public final class KrakenReach {

    private KrakenReach() {}

    /**
     * Single id for the modifier, so update can find, compare and replace it.
     */
    static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("reawakening", "harness_punch_reach");

    /** Extra entity reach from the harness, rising by a quarter block per tier. */
    public static double bonus(KrakenTier tier) {
        // The first tier constant gives 1.5 blocks; the fifth gives 1.5 + 0.25 × 4 = 2.5.
        return 1.5 + 0.25 * tier.ordinal();
    }

    static void update(ServerPlayer player) {
        AttributeInstance range = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (range == null) return;
        // Without a harness the wanted bonus is 0.0, which only removes the modifier.
        double want = KrakenGear.wearing(player) ? bonus(KrakenGear.tier(player)) : 0.0;
        AttributeModifier current = range.getModifier(ID);
        // Skips the remove-and-add when the live modifier already holds the wanted amount.
        if (current != null && current.amount() == want) return;
        range.removeModifier(ID);
        // A transient modifier is not saved with the player.
        if (want > 0.0) range.addTransientModifier(new AttributeModifier(ID, want, AttributeModifier.Operation.ADD_VALUE));
    }
}
