/*
 * Server-side particle effects for a fist landing. land reads the block under the impact point and
 * fires one burst of block dust, a spark ring and a spark plume. embers is called once per tick
 * with the age since impact and scatters a few glowing particles over a wider area for a limited
 * window.
 */
package dev.taltenex.reawakening.omega.projection;

import dev.taltenex.reawakening.omega.OmegaParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Landing burst and the embers that follow it. */
final class ImpactFx {
    private ImpactFx() {
    }

    static void land(ServerLevel level, Vec3 ground) {
        // The floor is the block one below the cell containing the ground point, so the dust uses
        // that block's texture.
        fresh(level, ground, level.getBlockState(BlockPos.containing(ground).below()));
    }

    private static void fresh(ServerLevel level, Vec3 ground, BlockState floor) {
        var rng = level.getRandom();
        // Air gives no dust because there is no block texture to spray; the sparks still fire.
        if (!floor.isAir()) {
            BlockParticleOption dust = new BlockParticleOption(ParticleTypes.BLOCK, floor);
            for (int i = 0; i < 70; i++) {
                double a = rng.nextDouble() * Math.PI * 2;
                double speed = 0.25 + rng.nextDouble() * 0.45;
                // With count 0, sendParticles treats the three offsets as a velocity scaled by the
                // final speed of 1.0, so each grain flies outward at 0.25 to 0.70 and upward at
                // 0.35 to 0.85.
                level.sendParticles(dust, ground.x + Math.cos(a) * 1.2, ground.y + 0.2,
                        ground.z + Math.sin(a) * 1.2, 0,
                        Math.cos(a) * speed, 0.35 + rng.nextDouble() * 0.5, Math.sin(a) * speed, 1.0);
            }
        }
        // Ring of sparks pushing up and out across the impact.
        for (int i = 0; i < 64; i++) {
            // Angles are evenly spaced in 64 steps with up to 0.1 rad of jitter, so the ring stays
            // even instead of clumping.
            double a = (i / 64.0) * Math.PI * 2 + rng.nextDouble() * 0.1;
            double speed = 0.55 + rng.nextDouble() * 0.6;
            level.sendParticles(OmegaParticles.SPARK.get(), ground.x + Math.cos(a) * 0.8, ground.y + 0.15,
                    ground.z + Math.sin(a) * 0.8, 0,
                    Math.cos(a) * speed, 0.06 + rng.nextDouble() * 0.1, Math.sin(a) * speed, 1.0);
        }
        // Upward spark plume from the epicenter.
        for (int i = 0; i < 26; i++) {
            double a = rng.nextDouble() * Math.PI * 2;
            double spread = rng.nextDouble() * 0.3;
            level.sendParticles(OmegaParticles.SPARK.get(), ground.x, ground.y + 0.6, ground.z, 0,
                    Math.cos(a) * spread, 0.5 + rng.nextDouble() * 0.5, Math.sin(a) * spread, 1.0);
        }
    }

    /** Embers drifting from the impact area, for ages 2..40 after the slam. */
    static void embers(ServerLevel level, Vec3 ground, int age) {
        // The fist passes tickCount minus SLAM (20), so embers appear from tick 22 to tick 60 of
        // its life and nowhere else.
        if (age < 2 || age > 40) {
            return;
        }
        var rng = level.getRandom();
        // Three embers per tick for ages 2 to 14, then one per tick until age 40.
        int n = age < 15 ? 3 : 1;
        for (int i = 0; i < n; i++) {
            double a = rng.nextDouble() * Math.PI * 2;
            // Embers land 0.6 to 4.6 blocks from the center, about the width of the slam's 4-block
            // hit circle.
            double r = 0.6 + rng.nextDouble() * 4.0;
            level.sendParticles(OmegaParticles.EMBER.get(), ground.x + Math.cos(a) * r,
                    ground.y + 0.1, ground.z + Math.sin(a) * r,
                    0, 0.0, 0.03 + rng.nextDouble() * 0.03, 0.0, 1.0);
        }
    }
}
