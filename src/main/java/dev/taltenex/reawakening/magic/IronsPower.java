package dev.taltenex.reawakening.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * A school's power is general SPELL_POWER multiplied by that school's attribute, e.g. 1.2 × 1.5 =
 * 1.8.
 */
public final class IronsPower {
    private IronsPower() {}

    public static float lightning(LivingEntity caster) {
        return of(caster, AttributeRegistry.LIGHTNING_SPELL_POWER);
    }

    public static float of(LivingEntity caster, Holder<Attribute> type) {
        return (float) (value(caster, AttributeRegistry.SPELL_POWER) * value(caster, type));
    }

    private static double value(LivingEntity caster, Holder<Attribute> type) {
        // An entity without the attribute counts as 1, so a missing school attribute leaves just
        // general spell power (1.2 in that example).
        return caster.getAttribute(type) == null ? 1 : caster.getAttributeValue(type);
    }
}
