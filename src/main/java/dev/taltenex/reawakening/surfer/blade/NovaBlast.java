/*
 * Damages and knocks back every living entity that BladeHits.target accepts within a radius of the
 * caster, then plays the blast's particles and sounds. The effects always play, even when nothing
 * is hit. Hits and effects are all centred on the caster's mid-height point, not on their feet.
 */
package dev.taltenex.reawakening.surfer.blade;

import com.awakenedmod.awakened.core.Harm;

import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A radial blast around the caster that damages and pushes back every target in range. */
final class NovaBlast {
    private NovaBlast() {}

    static void detonate(ServerPlayer caster, double radius, float damage, double knockback, String balanceKey) {
        ServerLevel level = caster.serverLevel();
        // Mid-height centre of the caster; the distance filter and every burst effect are measured
        // from here.
        Vec3 heart = caster.position().add(0, caster.getBbHeight() * 0.5, 0);

        // The search box reaches only half the radius vertically. The filter then keeps targets
        // whose centre lies within the radius plus half their width, e.g. radius 4 and width 0.6
        // gives 4.3.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(radius, radius * 0.5, radius),
                e -> BladeHits.target(caster, e)
                        && e.getBoundingBox().getCenter().distanceTo(heart) <= radius + e.getBbWidth() * 0.5)) {
            BladeHits.hit(caster, target, damage, balanceKey, DamageTypes.MAGIC, false, 6, 3);

            // Push direction is horizontal, from the caster outward.
            Vec3 out = target.position().subtract(caster.position()).multiply(1, 0, 1);
            // A target standing almost exactly on the caster has no usable outward direction, so
            // the caster's flattened look direction is used instead.
            if (out.lengthSqr() < 1e-4) out = caster.getLookAngle().multiply(1, 0, 1);
            out = out.normalize().scale(knockback);
            // Lift grows with knockback, e.g. knockback 2 gives 0.35 + 0.5 = 0.85 upward.
            Harm.push(caster, target, out.x, 0.35 + knockback * 0.25, out.z);

            BladeFx.cut(level, target.getBoundingBox().getCenter());
        }

        // The burst: a flash, two shockwave rings, coloured sparks and crackle.
        level.sendParticles(ParticleTypes.FLASH, heart.x, heart.y, heart.z, 2, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.EXPLOSION, heart.x, heart.y, heart.z, 1, 0, 0, 0, 0);
        BladeFx.outwardRing(level, heart, radius, 48);
        BladeFx.outwardRing(level, heart.add(0, -0.6, 0), radius * 0.8, 32);
        level.sendParticles(BladeFx.CYAN, heart.x, heart.y, heart.z, 24, radius * 0.4, 0.4, radius * 0.4, 0);
        level.sendParticles(BladeFx.VIOLET, heart.x, heart.y, heart.z, 24, radius * 0.4, 0.4, radius * 0.4, 0);
        // Particle counts scale with radius, e.g. radius 4 gives 24 bursts here and 32 ring points
        // below.
        Krackle.burst(level, heart, 16 + (int) (radius * 2), 0.8, 0x9A6CFF,
                KrackleColours.BLACK_AND_WHITE);
        Krackle.ring(level, heart, radius, 20 + (int) (radius * 3), 8, 0x6FE0FF,
                KrackleColours.BLACK_AND_WHITE);

        BladeFx.sound(level, heart, SoundEvents.GENERIC_EXPLODE.value(), 1.2f, 1.3f);
        BladeFx.sound(level, heart, SoundEvents.BEACON_DEACTIVATE, 1.0f, 1.8f);
        BladeFx.sound(level, heart, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2f, 0.7f);
        BladeFx.sound(level, heart, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 0.6f);
        BladeFx.sound(level, heart, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 1.2f, 0.7f);
    }
}
