/*
 * Resolves a meteor strike's landing in one call to strike. It scales the radius and damage by the
 * player's mastery, and hits each living foe whose box centre lies inside that radius with damage,
 * a push and a radiation dose, weighted by distance. It then hands the point to MeteorCrater.blast
 * for the crater and its debris, and plays the effects last.
 */
package dev.taltenex.reawakening.surfer.board;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.Fx;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasteryScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.surfer.effect.Radiation;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The landing of a meteor strike: damages, knocks back and irradiates foes
 * around the impact point, digs the crater through {@link MeteorCrater} and
 * plays the impact effects.
 */
final class MeteorImpact {

    /**
     * Package-visible because MeteorStrikeSkill.scaling reports these three base values.
     */
    static final float DAMAGE = 14f;
    static final double RADIUS = 5d;
    static final double KNOCKBACK = 1.4;

    /**
     * Radiation dose per struck target.
     */
    private static final int RADIATION_SECONDS = 8;

    private MeteorImpact() {}

    static void strike(ServerPlayer player, Vec3 at) {
        ServerLevel level = player.serverLevel();
        double radius = MasteryScaling.scaled(RADIUS, player);
        float damage = MasteryScaling.scaledDamage(DAMAGE, player, "MeteorStrikeSkill");

        // The box is a cube of side twice the radius, so its corners reach past the sphere; for
        // radius 5, a target centred at (4, 0, 4) off the point is 5.66 away and is skipped below.
        AABB area = new AABB(at, at).inflate(radius);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, e ->
                e != player && e.isAlive() && Foes.allowed(player, e))) {

            Vec3 center = target.getBoundingBox().getCenter();
            double distance = center.distanceTo(at);
            if (distance > radius) continue;

            // Full strength at the centre, falling to half at the rim.
            float weight = (float) (1 - 0.5 * distance / radius);

            // For example, at distance 2.5 with radius 5 the weight is 0.75, so an unscaled 14
            // damage becomes 10.5.
            Dmg.hurt(target, level, Dmg.by(player, DamageTypes.PLAYER_ATTACK), damage * weight);

            Vec3 outward = new Vec3(center.x - at.x, 0, center.z - at.z);
            // A target straight above or below the point has no horizontal direction, so it only
            // gets lift.
            Vec3 push = outward.lengthSqr() < 1.0e-4 ? Vec3.ZERO : outward.normalize();
            // Lift also follows the weight, from 0.8 at the centre down to 0.675 at the rim.
            Harm.push(player, target, push.x * KNOCKBACK * weight, 0.55 + 0.25 * weight, push.z * KNOCKBACK * weight);

            Radiation.dose(target, player, RADIATION_SECONDS);

            // Mastery is awarded once per foe struck.
            MasterySystem.award(player, MasteryReason.HIT, target);
        }

        // The crater comes after the direct hits, so foes take the impact damage before any debris
        // is thrown.
        MeteorCrater.blast(player, at);

        effects(level, at, radius);
    }

    /**
     * Particles, rings, ground impact, screen shake and sounds of the landing.
     */
    private static void effects(ServerLevel level, Vec3 at, double radius) {
        Vec3 mid = at.add(0, 0.4, 0);

        BoardFx.burst(level, mid, 2.5);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, mid.x, mid.y, mid.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, mid.x, mid.y, mid.z,
                14, radius * 0.3, 0.3, radius * 0.3, 0.03);

        // Three expanding rings, the outermost one violet.
        for (int i = 1; i <= 3; i++) {
            // For radius 5 the rings sit at about 1.67, 3.33 and 5 blocks, with 26, 34 and 42
            // particles.
            BoardFx.ring(level, at, radius * i / 3, 18 + 8 * i, i == 3 ? BoardFx.VIOLET : BoardFx.BLUE);
        }

        Fx.groundImpact(level, at, radius, false);
        // The shake reaches four times the blast radius, so 20 blocks for radius 5.
        Fx.shake(level, at, radius * 4, 0.14f, 4, 12);

        level.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 2f, 0.7f);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.PLAYERS, 1.5f, 0.5f);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 1.5f, 0.6f);
    }
}
