/*
 * Decides whether an entity can be struck by a blade skill and applies one hit. target accepts
 * only living, alive, non-spectator entities other than the caster that the foe rules allow. hit
 * then scales the damage by the caster's mastery, deals it, applies radiation doses and awards
 * mastery.
 */
package dev.taltenex.reawakening.surfer.blade;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasteryScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.surfer.effect.Radiation;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class BladeHits {

    private BladeHits() {}

    public static boolean target(ServerPlayer caster, Entity hit) {
        return hit instanceof LivingEntity living
                && living != caster
                && living.isAlive()
                && !living.isSpectator()
                && Foes.allowed(caster, living);
    }

    public static boolean hit(ServerPlayer caster, LivingEntity target, float baseDamage,
                              String skillId, ResourceKey<DamageType> type, boolean immune,
                              int seconds, int doses) {
        if (!target(caster, target)) {
            return false;
        }
        float damage = MasteryScaling.scaledDamage(baseDamage, caster, skillId);
        // When immune is true the hurtRapid path of the damage helper runs instead of plain hurt,
        // and the result of whichever one ran is returned.
        boolean hit = immune
                ? Dmg.hurtRapid(target, caster.serverLevel(), Dmg.by(caster, type), damage)
                : Dmg.hurt(target, caster.serverLevel(), Dmg.by(caster, type), damage);
        // The radiation doses and the mastery award are applied even when the damage call returns
        // false, as long as the target passed the filter; a doses value of 0 applies no radiation.
        for (int i = 0; i < doses; i++) {
            Radiation.dose(target, caster, seconds);
        }
        MasterySystem.award(caster, MasteryReason.HIT, target);
        return hit;
    }
}
