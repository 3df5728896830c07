/*
 * Runs a ground shockwave as three flame rings that grow outward from where the boss stood and
 * hurt hittable entities they pass under. start queues the rings with delays of 0, 14 and 28
 * ticks, and tick must then run each server tick to age, draw, test and drop them. All rings share
 * one list and one entity scan per tick, so calling start again while rings remain adds three
 * more.
 */
package dev.taltenex.reawakening.omega.boss.move;

import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.OmegaSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The Core's eruption: three expanding shockwaves radiating from the boss's
 * feet, one every 14 ticks.
 *
 * <p>Block-safe: the rings are particles and distance checks, with no
 * explosion.
 */
public final class Eruption {
    /**
     * A ring is dropped once its radius reaches this; growing from 1.0 by 0.8 per tick, that takes
     * 19 ticks (1.0 + 19 × 0.8 = 16.2).
     */
    private static final double MAX_RADIUS = 16.0;
    private static final double SPEED = 0.8;
    private static final float DAMAGE = 7.0f;

    private final List<Ring> rings = new ArrayList<>();

    private static final class Ring {
        final Vec3 centre;
        int delay;
        double radius = 1.0;
        /**
         * Entities this ring has already tried to hurt, so one ring strikes an entity at most once
         * while separate rings may each strike it.
         */
        final Set<LivingEntity> hit = new HashSet<>();

        Ring(final Vec3 centre, final int delay) {
            this.centre = centre;
            this.delay = delay;
        }
    }

    public void start(final ServerLevel level, final LivingEntity boss) {
        for (int i = 0; i < 3; i++) {
            this.rings.add(new Ring(boss.position(), i * 14));
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                OmegaSounds.FIST_IMPACT.get(), SoundSource.HOSTILE, 1.3f, 0.7f);
    }

    public void tick(final ServerLevel level, final LivingEntity boss) {
        if (this.rings.isEmpty()) {
            return;
        }

        // One entity scan per tick, shared by all rings.
        final List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(MAX_RADIUS + 2.0), candidate -> BossSide.hittable(boss, candidate));
        // Ring particles are only sent on even ticks.
        final boolean refresh = level.getGameTime() % 2 == 0;

        this.rings.removeIf(ring -> {
            // Post-decrement means a delay of 14 skips exactly 14 ticks before the ring grows.
            if (ring.delay-- > 0) {
                return false;
            }
            ring.radius += SPEED;

            // Point count follows the circumference up to 24: radius 1.8 gives 7 points, radius
            // 6.0 or more gives 24.
            final int points = refresh ? Math.min(24, (int) (ring.radius * 4)) : 0;
            for (int i = 0; i < points; i++) {
                final double angle = i * Math.PI * 2 / points;
                final double x = ring.centre.x + Math.cos(angle) * ring.radius;
                final double z = ring.centre.z + Math.sin(angle) * ring.radius;
                final double y = ring.centre.y + 0.1;
                level.sendParticles(ParticleTypes.FLAME, x, y + 0.3, z, 3, 0.15, 0.3, 0.15, 0.02);
                if (i % 4 == 0) {
                    // With a count of 0 the offsets act as a motion vector, so each spark flies
                    // outward and upward.
                    level.sendParticles(OmegaParticles.SPARK.get(),
                            x, y, z, 0, Math.cos(angle) * 0.2, 0.3, Math.sin(angle) * 0.2, 1.0);
                }
            }

            // Hit test: victim within 0.9 of the ring's radius, and within
            // reach of the floor - the shock crawls along the ground and a
            // flyer rising above it escapes.
            for (final LivingEntity target : nearby) {
                final double dx = target.getX() - ring.centre.x;
                final double dz = target.getZ() - ring.centre.z;
                final double d = Math.sqrt(dx * dx + dz * dz);
                // hit.add runs before hurt, so an entity counts as struck even if hurt returns
                // false; only height above the centre is capped.
                if (Math.abs(d - ring.radius) < 0.9 && target.getY() - ring.centre.y < 1.2
                        && ring.hit.add(target)
                        && target.hurt(level.damageSources().mobAttack(boss), DAMAGE)) {
                    target.igniteForSeconds(4.0f);
                    // Knockback points away from the centre; the 0.1 floor avoids dividing by zero
                    // for an entity standing on it.
                    target.push(dx / Math.max(d, 0.1) * 0.6, 0.5, dz / Math.max(d, 0.1) * 0.6);
                    target.hurtMarked = true;
                }
            }
            return ring.radius >= MAX_RADIUS;
        });
    }
}
