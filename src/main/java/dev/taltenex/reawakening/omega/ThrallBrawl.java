package dev.taltenex.reawakening.omega;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * A plain melee for hosts that have no attack damage attribute of their own: close with the
 * foe, swing on a fixed interval and knock it back.
 */
final class ThrallBrawl {

    /** Ticks between swings. */
    private static final int HIT_EVERY = 14;

    /** Before scale. */
    private static final float BASE_DAMAGE = 6;

    private ThrallBrawl() {
    }

    static boolean needed(Mob host) {
        return host.getAttribute(Attributes.ATTACK_DAMAGE) == null;
    }

    /**
     * Close with the foe and strike. Returns the tick of the last blow, so it can be carried
     * from one call to the next.
     */
    static long tick(ServerLevel level, Mob host, LivingEntity foe, long lastHit) {
        if (foe == null || !foe.isAlive()) {
            return lastHit;
        }
        long now = level.getGameTime();
        // Repaths only every 5 ticks, while the look target is set every tick.
        if (now % 5 == 0) {
            host.getNavigation().moveTo(foe, 1.5);
        }
        host.getLookControl().setLookAt(foe, 30, 30);

        // Reach grows with both hitboxes, e.g. two 0.6-wide mobs give 0.54 + 0.3 + 0.8 = 1.64
        // blocks; the check compares squares to avoid a square root.
        double reach = host.getBbWidth() * 0.9 + foe.getBbWidth() * 0.5 + 0.8;
        // The cooldown is measured in game time, so a lastHit of 0 lets the first blow land at
        // once.
        if (now - lastHit < HIT_EVERY || host.distanceToSqr(foe) > reach * reach) {
            return lastHit;
        }

        host.swing(InteractionHand.MAIN_HAND);
        // Damage follows the host's size, e.g. scale 1.4 gives 8.4.
        float damage = BASE_DAMAGE * host.getScale();
        if (foe.hurt(level.damageSources().mobAttack(host), damage)) {
            Vec3 away = foe.position().subtract(host.position()).multiply(1, 0, 1);
            // A foe standing on the same column gives no horizontal direction, so the knockback is
            // skipped rather than normalizing a near-zero vector.
            if (away.lengthSqr() > 1.0E-4) {
                away = away.normalize();
                // Knockback pushes against the given direction, so the negated vector sends the
                // foe away from the host.
                foe.knockback(0.8, -away.x, -away.z);
            }
        }
        // The swing starts the cooldown even when hurt refused the damage.
        return now;
    }
}
