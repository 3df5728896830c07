package dev.taltenex.reawakening.adam;

import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.adam.god.GodBlessings;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Black Adam's passive kit while transformed: strength, armor, knockback resistance,
 * speed, step height, god blessings and flight.
 */
public final class AdamPassives {
    // He starts a weakling and grows into his potential as he progresses.
    public static final double STRENGTH = 2.0;
    public static final double STRENGTH_GROWN = 5.0;
    public static final double ARMOR = 3.0;
    public static final double ARMOR_GROWN = 8.0;

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("reawakening", "black_adam");

    /**
     * Every attribute that tick sets must be listed here, or end leaves its modifier behind.
     */
    private static final List<Holder<Attribute>> ATTRS = List.of(
            Attributes.ATTACK_DAMAGE, Attributes.ARMOR, Attributes.KNOCKBACK_RESISTANCE,
            Attributes.MOVEMENT_SPEED, Attributes.STEP_HEIGHT);

    private AdamPassives() {}

    /**
     * Runs every passive tick; while untransformed, only the fall grace continues.
     */
    static void tick(ServerPlayer player) {
        if (!AdamForms.transformed(player)) {
            // Untransformed, a drop from flight still ends with grace, not damage.
            AdamFlight.graceTick(player);
            return;
        }
        // While transformed he never builds up fall distance.
        player.resetFallDistance();
        // Re-set every tick so that growth changes take effect; at growth 0.5 this gives strength
        // 3.5, armor 5.5 and knockback resistance 0.25.
        AttrMods.set(player, Attributes.ATTACK_DAMAGE, ID, AdamGrowth.lerp(player, STRENGTH, STRENGTH_GROWN), AttributeModifier.Operation.ADD_VALUE);
        AttrMods.set(player, Attributes.ARMOR, ID, AdamGrowth.lerp(player, ARMOR, ARMOR_GROWN), AttributeModifier.Operation.ADD_VALUE);
        AttrMods.set(player, Attributes.KNOCKBACK_RESISTANCE, ID, AdamGrowth.lerp(player, 0.1, 0.4), AttributeModifier.Operation.ADD_VALUE);
        // A small movement speed boost, and extra step height so he steps over a full
        // block. The vertical leap is left to vanilla jumping.
        AttrMods.set(player, Attributes.MOVEMENT_SPEED, ID, 0.10, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Added to the base step height.
        AttrMods.set(player, Attributes.STEP_HEIGHT, ID, 0.5, AttributeModifier.Operation.ADD_VALUE);
        God god = AdamForms.god(player);
        GodBlessings.apply(player, god);
        // Mercury flies faster; a charged cape cuts the flight drain.
        float speed = god == God.MERCURY ? 0.103999995F : AdamFlight.FLY_SPEED;
        // A charged cape multiplies the drain by CapeCharge.FLIGHT_DRAIN; an uncharged cape pays
        // the full rate.
        AdamFlight.tick(player, speed, GodBlessings.freeFlight(god), CapeCharge.charged(player) ? CapeCharge.FLIGHT_DRAIN : 1.0F);
    }

    static void end(ServerPlayer player) {
        // Order matters: forget clears any old grace first, then revoke re-adds it if he is
        // airborne, so a drop in mid-air still lands safely.
        for (Holder<Attribute> holder : ATTRS) AttrMods.remove(player, holder, ID);
        GodBlessings.remove(player);
        AdamFlight.forget(player);
        AdamFlight.revoke(player);
    }

    /**
     * Clears only the fall grace; attributes and flight are untouched.
     */
    static void forget(ServerPlayer player) {
        AdamFlight.forget(player);
    }
}
