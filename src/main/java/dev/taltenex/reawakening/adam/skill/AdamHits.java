package dev.taltenex.reawakening.adam.skill;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.magic.IronsLightning;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared "who do we strike" logic for every Adam skill that damages a crowd: everyone within
 * reach that the caster is allowed to harm.
 */
final class AdamHits {

    private AdamHits() {
    }

    /**
     * Every living thing within {@code radius} of {@code around} that the caster may harm,
     * nearest first.
     */
    static List<LivingEntity> around(ServerPlayer player, Vec3 around, double radius) {
        AABB box = new AABB(around, around).inflate(radius);
        List<LivingEntity> crowd = player.serverLevel().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player
                        && e.isAlive()
                        && !e.isSpectator()
                        && Foes.allowed(player, e)
                        && e.getBoundingBox().getCenter().distanceTo(around) <= radius);

        crowd.sort((a, b) -> Double.compare(
                a.distanceToSqr(around),
                b.distanceToSqr(around)));
        return crowd;
    }

    /** True when {@code target} is a thing the caster means to harm: alive, not self, not a friend. */
    static boolean foe(ServerPlayer player, LivingEntity target) {
        return target != null && target != player && target.isAlive() && Foes.allowed(player, target);
    }

    /**
     * Shock something: shared hurt path, a shove away from {@code from}, and mastery credit for
     * the caster.
     */
    static void zap(ServerPlayer player, LivingEntity foe, float damage, Vec3 from, double push) {
        if (!IronsLightning.hurt(player, foe, damage)) {
            return;
        }

        // Pushed horizontally away from the given point.
        Vec3 away = foe.position().subtract(from).multiply(1, 0, 1);
        Vec3 outward = away.lengthSqr() < 1.0E-4 ? Vec3.ZERO : away.normalize();

        if (push > 0) {
            Harm.push(player, foe, outward.x * push, 0.25 + push * 0.2, outward.z * push);
        }

        MasterySystem.award(player, MasteryReason.HIT, foe);
    }
}
