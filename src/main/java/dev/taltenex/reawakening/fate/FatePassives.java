package dev.taltenex.reawakening.fate;

import dev.taltenex.reawakening.adam.AdamFlight;
import dev.taltenex.reawakening.adam.AttrMods;
import dev.taltenex.reawakening.fate.helm.HelmKeeper;
import dev.taltenex.reawakening.surfer.board.FallGrace;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Always-on perks of the Doctor Fate power: mana and regen, spell power and
 * holy spell power, armor and toughness, plus mana-fed flight.
 */
public final class FatePassives {
    private FatePassives() {}

    /** Re-applied every tick. */
    static void tick(ServerPlayer player) {
        // once a second, make sure the helm is still worn
        if (player.tickCount % 20 == 0) {
            HelmKeeper.ensureWorn(player);
        }
        // All six modifiers share ID; end() removes them by walking ATTRS, so any attribute added
        // here must be added to ATTRS too.
        AttrMods.set(player, AttributeRegistry.MAX_MANA, ID, 100.0, AttributeModifier.Operation.ADD_VALUE);
        AttrMods.set(player, AttributeRegistry.MANA_REGEN, ID, 0.3, AttributeModifier.Operation.ADD_VALUE);
        AttrMods.set(player, AttributeRegistry.SPELL_POWER, ID, 0.15, AttributeModifier.Operation.ADD_VALUE);
        AttrMods.set(player, AttributeRegistry.HOLY_SPELL_POWER, ID, 0.25, AttributeModifier.Operation.ADD_VALUE);
        AttrMods.set(player, Attributes.ARMOR, ID, 4.0, AttributeModifier.Operation.ADD_VALUE);
        AttrMods.set(player, Attributes.ARMOR_TOUGHNESS, ID, 2.0, AttributeModifier.Operation.ADD_VALUE);
        // Flight cruises at FLY_SPEED and drains FLIGHT_DRAIN mana.
        AdamFlight.tick(player, FLY_SPEED, false, FLIGHT_DRAIN);
        NabuStruggle.tick(player);
    }

    /** Removes the passive modifiers and the flight. */
    static void end(ServerPlayer player) {
        for (Holder<Attribute> attr : ATTRS) {
            AttrMods.remove(player, attr, ID);
        }
        // Flight is revoked first, then FallGrace.untilLanded covers the drop from wherever the
        // player was.
        AdamFlight.revoke(player);
        FallGrace.untilLanded(player);
    }

    /** Cruising speed while flying. */
    public static final float FLY_SPEED = 0.06f;
    /** Mana drained while flying. */
    private static final float FLIGHT_DRAIN = 0.8f;

    /**
     * Resolves to reawakening:doctor_fate, the key every modifier is set and removed under.
     */
    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("reawakening", "doctor_fate");
    /**
     * Must list exactly the attributes tick() sets, or end() leaves a modifier behind.
     */
    private static final List<Holder<Attribute>> ATTRS = List.of(
            AttributeRegistry.MAX_MANA,
            AttributeRegistry.MANA_REGEN,
            AttributeRegistry.SPELL_POWER,
            AttributeRegistry.HOLY_SPELL_POWER,
            Attributes.ARMOR,
            Attributes.ARMOR_TOUGHNESS);
}
