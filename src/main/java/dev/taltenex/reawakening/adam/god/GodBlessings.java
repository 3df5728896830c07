package dev.taltenex.reawakening.adam.god;

import dev.taltenex.reawakening.adam.AttrMods;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The gift of the god Black Adam has picked, held while he is transformed: wisdom feeds his mana,
 * strength his blows, stamina his flight, power his lightning, courage his hide, speed his stride.
 * Applied every tick like {@link AttrMods}, so only the current god's modifier stays.
 */
public final class GodBlessings {
    /**
     * One id for every god, so a player holds at most one blessing at a time.
     */
    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("reawakening", "adam_god");

    /**
     * Atlas has no entry; his gift is freeFlight, with no attribute.
     */
    private static final Map<God, Holder<Attribute>> ATTRIBUTE = Map.of(
            God.SOLOMON, AttributeRegistry.MANA_REGEN,
            God.HERCULES, Attributes.ATTACK_DAMAGE,
            God.ZEUS, AttributeRegistry.LIGHTNING_SPELL_POWER,
            God.ACHILLES, Attributes.ARMOR,
            God.MERCURY, Attributes.MOVEMENT_SPEED);
    /**
     * Keys match ATTRIBUTE. Hercules and Achilles get flat points; the rest are fractions of the
     * base value.
     */
    private static final Map<God, Double> AMOUNT = Map.of(
            God.SOLOMON, 0.5, God.HERCULES, 3.0, God.ZEUS, 0.25, God.ACHILLES, 4.0, God.MERCURY, 0.15);

    private GodBlessings() {}

    /** Grants the god's blessing and drops any other god's. */
    public static void apply(ServerPlayer player, God god) {
        for (Map.Entry<God, Holder<Attribute>> entry : ATTRIBUTE.entrySet()) {
            // The other gods' modifiers go first, so switching gods leaves nothing behind.
            if (entry.getKey() != god) AttrMods.remove(player, entry.getValue(), ID);
        }
        Holder<Attribute> attribute = ATTRIBUTE.get(god);
        // Atlas or a null god keeps only the removal above.
        if (attribute == null) return;
        // For example, Hercules adds 3 attack damage and Achilles 4 armour, while Mercury's 0.15
        // adds 15% of base speed.
        AttributeModifier.Operation op = attribute == Attributes.ATTACK_DAMAGE || attribute == Attributes.ARMOR
                ? AttributeModifier.Operation.ADD_VALUE : AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
        AttrMods.set(player, attribute, ID, AMOUNT.get(god), op);
    }

    /** Atlas's stamina: flight with no takeoff threshold and no drain. */
    public static boolean freeFlight(God god) {
        return god == God.ATLAS;
    }

    /** Strips every blessing. */
    public static void remove(ServerPlayer player) {
        for (Holder<Attribute> attribute : ATTRIBUTE.values()) AttrMods.remove(player, attribute, ID);
    }
}
