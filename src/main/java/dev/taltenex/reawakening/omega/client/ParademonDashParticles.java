/*
 * Spawns the client-side particles for the dash. tick is given a trail and the parademon's current
 * and previous centre, and acts by trail.phase. In WINDUP, embers appear on a shell around the
 * centre and drift inward; in DASHING, sparks and one ember scatter along the segment between the
 * two centres. burst sprays a ring of sparks in the plane across an impact normal, plus loose
 * embers. onSphere supplies the random unit directions for both.
 */
package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** Particle choreography for the dash: gathering embers in the wind-up, a spark
 *  stream down the dash line, and impact bursts. */
final class ParademonDashParticles {

    private ParademonDashParticles() {}

    static void tick(ClientLevel level, ParademonEntity parademon, ParademonTrails.Trail trail,
                     Vec3 centre, Vec3 lastCentre) {
        RandomSource random = level.random;
        if (trail.phase == ParademonDashPose.WINDUP) {
            // Embers drawn in toward the head.
            float u = ParademonTrails.phaseAge(parademon, 0) / ParademonDashPose.WINDUP_TICKS;
            // Ember count grows with wind-up progress from 2 to 6; at u = 0.5 it is 2 + 2 = 4, and
            // u above 1 is capped.
            int count = 2 + (int) (4 * Math.min(1f, u));
            for (int i = 0; i < count; i++) {
                // Spawn points lie 1.5 to 2.3 blocks from the centre.
                Vec3 spawn = centre.add(onSphere(random).scale(1.5 + random.nextDouble() * 0.8));
                // The initial velocity is 15% of the offset back to the centre.
                Vec3 toward = centre.subtract(spawn).scale(0.15);
                level.addParticle(OmegaParticles.EMBER.get(),
                        spawn.x, spawn.y, spawn.z, toward.x, toward.y, toward.z);
            }
        } else if (trail.phase == ParademonDashPose.DASHING) {
            // Spark stream along the flight line.
            Vec3 drift = lastCentre.subtract(centre).scale(0.15);
            for (int i = 0; i < 4; i++) {
                Vec3 along = lastCentre.lerp(centre, random.nextDouble());
                Vec3 v = drift.add(onSphere(random).scale(0.08));
                level.addParticle(OmegaParticles.SPARK.get(),
                        along.x, along.y, along.z, v.x, v.y, v.z);
            }
            Vec3 glow = lastCentre.lerp(centre, random.nextDouble());
            level.addParticle(OmegaParticles.EMBER.get(), glow.x, glow.y, glow.z, 0, 0.01, 0);
        }
    }

    /** A fan of sparks around an impact point; bigger on a direct hit. */
    static void burst(ClientLevel level, Vec3 point, Vec3 normal, boolean big) {
        RandomSource random = level.random;
        // Two tangents span the ring plane; when the normal is nearly vertical the cross with up
        // is near zero, so the x axis is used instead.
        Vec3 tangentA = normal.cross(new Vec3(0, 1, 0));
        if (tangentA.lengthSqr() < 1.0e-4) tangentA = new Vec3(1, 0, 0);
        tangentA = tangentA.normalize();
        Vec3 tangentB = tangentA.cross(normal).normalize();
        int count = big ? 28 : 6;
        for (int i = 0; i < count; i++) {
            // Evenly spaced angles with up to 0.3 radians of jitter each.
            double angle = Math.PI * 2 * i / count + random.nextDouble() * 0.3;
            Vec3 ring = tangentA.scale(Math.cos(angle)).add(tangentB.scale(Math.sin(angle)));
            // Outward speed is 0.35 to 0.6, plus a small push along the normal.
            Vec3 v = ring.scale(0.35 + random.nextDouble() * 0.25).add(normal.scale(0.15));
            level.addParticle(OmegaParticles.SPARK.get(),
                    point.x, point.y, point.z, v.x, v.y, v.z);
        }
        for (int i = 0; i < (big ? 12 : 5); i++) {
            Vec3 v = onSphere(random).scale(0.06);
            level.addParticle(OmegaParticles.EMBER.get(),
                    point.x, point.y, point.z, v.x, v.y, v.z);
        }
    }

    private static Vec3 onSphere(RandomSource random) {
        // A uniform z in [-1, 1] with a uniform angle gives directions spread evenly over the unit
        // sphere.
        double z = random.nextDouble() * 2 - 1;
        double angle = random.nextDouble() * Math.PI * 2;
        double r = Math.sqrt(1 - z * z);
        return new Vec3(r * Math.cos(angle), z, r * Math.sin(angle));
    }
}
