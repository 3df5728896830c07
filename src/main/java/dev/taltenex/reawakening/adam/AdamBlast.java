/*
 * Deals lightning damage to living foes inside a box around a centre point, and pushes each one
 * the hurt lands on horizontally outward, with a small lift. The caster supplies the point, a base
 * damage and a radius.
 */
package dev.taltenex.reawakening.adam;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.magic.IronsLightning;
import dev.taltenex.reawakening.magic.IronsPower;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The Shazam landing blast: a radial electric knockback around a centre point. */
final class AdamBlast {
    private AdamBlast() {}

    static void around(ServerPlayer player, Vec3 centre, float base, double radius) {
        // Computed once before the loop: base is scaled by the player's mastery for the
        // ShazamAbility key, then multiplied by the lightning power factor, so every target gets
        // the same amount.
        float damage = MasteryScaling.scaledDamage(
                base, player, "ShazamAbility") * IronsPower.lightning(player);
        // A zero-size box inflated on every axis makes a cube with sides of 2 × radius, not a
        // sphere. With radius 3.5, a corner target about 6 blocks away is still inside.
        AABB area = new AABB(centre, centre).inflate(radius);
        for (LivingEntity hit : player.serverLevel().getEntitiesOfClass(LivingEntity.class, area,
                e -> e != player && e.isAlive() && Foes.allowed(player, e))) {
            if (!IronsLightning.hurt(player, hit, damage)) continue;
            // Y is zeroed so the direction is purely horizontal. The upward part of the push comes
            // from the fixed 0.5 instead.
            Vec3 away = hit.position().subtract(centre).multiply(1, 0, 1);
            // A target standing on the centre is pushed along +X.
            Vec3 dir = away.lengthSqr() < 1e-4 ? new Vec3(1, 0, 0) : away.normalize();
            // A target due +Z of the centre gets (0, 0.5, 1.2).
            Harm.push(player, hit, dir.x * 1.2, 0.5, dir.z * 1.2);
        }
    }
}
