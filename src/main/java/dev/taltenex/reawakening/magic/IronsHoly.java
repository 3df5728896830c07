/*
 * Holy-school helpers: hurt deals damage through Dmg.hurt with a Sunbeam spell source naming the
 * caster and returns its result, and power multiplies general spell power by holy spell power via
 * IronsPower.
 */
package dev.taltenex.reawakening.magic;

import com.awakenedmod.awakened.core.Dmg;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class IronsHoly {
    private IronsHoly() {}

    public static boolean hurt(ServerPlayer caster, LivingEntity target, float damage) {
        var source = SpellDamageSource.source(caster, SpellRegistry.SUNBEAM_SPELL.get());
        return Dmg.hurt(target, caster.serverLevel(), source, damage);
    }

    public static float power(LivingEntity caster) {
        return IronsPower.of(caster, AttributeRegistry.HOLY_SPELL_POWER);
    }
}
