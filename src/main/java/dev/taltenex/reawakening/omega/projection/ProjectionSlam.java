/*
 * Runs the player Boom Tube strike in two stages. punch checks the mode, power, cooldown, aim and
 * stamina, then spawns an OmegaFistEntity and starts the cooldown. The fist later calls impact, or
 * bossImpact for boss-owned fists, on its SLAM tick. Both impact paths play the landing effects
 * first, then hurt living things inside a 4-block circle, with damage and outward knockback that
 * fall off linearly from the center. The player path also carves a crater and awards mastery; the
 * boss path uses mob damage and spares those enthralled to the owner.
 */
package dev.taltenex.reawakening.omega.projection;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.AbilityFeedback;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasteryScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.combat.Stamina;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.destruction.Destruction;
import dev.taltenex.reawakening.omega.BoomTubeAbility;
import dev.taltenex.reawakening.omega.Enthralled;
import dev.taltenex.reawakening.omega.OmegaSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The signature slam: the fist drops where you look, smashes the ground, and drives the crowd
 * off. Damage scales with the ability's mastery.
 */
public final class ProjectionSlam {
    /**
     * Key shared by the remaining-time check and Cooldowns.start in punch.
     */
    public static final String COOLDOWN_ID = "boom_tube_projection";

    /**
     * Passed as the duration to Cooldowns.start.
     */
    public static final int COOLDOWN = 30;
    public static final float COST = 12f;
    /**
     * Base damage at the center before mastery scaling; targets at the rim take half.
     */
    public static final float DAMAGE = 16f;
    /**
     * Radius of the hit circle, and half the width of the square search box.
     */
    public static final double RADIUS = 4.0;

    private ProjectionSlam() {
    }

    /** Punch with the mode on: drop the fist. */
    public static void punch(ServerPlayer player) {
        BoomTubeAbility ability = BoomTubeAbility.instance();
        // The punch is ignored silently unless the mode is on; the ability singleton may also be
        // absent.
        if (ability == null || !player.isAlive() || player.isSpectator() || !ProjectionToggle.isOn(player)) {
            return;
        }
        PowerData data = PowerService.data(player);
        // Requires the omega_force power with this ability unlocked.
        if (!("omega_force".equals(data.powerId()) && ability.isUnlocked(data))) {
            ProjectionToggle.clear(player); // power lost: switch the mode off
            return;
        }
        if (Cooldowns.remaining(player, COOLDOWN_ID) > 0) {
            return;
        }
        // Aiming comes before the stamina spend, so a punch with no floor in range costs nothing
        // and starts no cooldown.
        ProjectionAim.Strike strike = ProjectionAim.find(player);
        if (strike == null) {
            AbilityFeedback.fail(player, "awakened.omega.projection.no_ground");
            return;
        }
        if (!Stamina.spend(player, COST)) {
            AbilityFeedback.fail(player, "awakened.feedback.no_stamina");
            return;
        }

        ServerLevel level = player.serverLevel();
        // The fist entity carries the strike from here; damage only lands when the fist reaches
        // its SLAM tick.
        level.addFreshEntity(OmegaFistEntity.strike(player, strike));
        Cooldowns.start(player, COOLDOWN_ID, COOLDOWN);
        // A quiet tear at the hand, then the tube opening above the landing point.
        Vec3 eye = player.getEyePosition().add(player.getLookAngle().scale(0.9));
        level.playSound(null, eye.x, eye.y, eye.z, OmegaSounds.BOOM_TUBE_OPEN.get(),
                SoundSource.PLAYERS, 0.3f, 1.7f);
        Vec3 g = strike.ground();
        level.playSound(null, g.x, g.y + strike.height(), g.z, OmegaSounds.BOOM_TUBE_OPEN.get(),
                SoundSource.PLAYERS, 0.85f, 0.9f);
    }

    /**
     * The landing, server side: debris, crater, damage and knockback around the impact.
     */
    static void impact(ServerLevel level, Vec3 ground, float yRot, ServerPlayer owner) {
        ImpactFx.land(level, ground);
        level.playSound(null, ground.x, ground.y, ground.z, OmegaSounds.FIST_IMPACT.get(),
                SoundSource.PLAYERS, 1.2f, 1.0f);
        if (owner == null) {
            return; // owner gone: the blast still shows, but nothing is broken or hurt
        }

        // The crater is carved before any damage is applied.
        if (Destruction.allowed(owner)) {
            ProjectionCrater.smash(level, owner, ground);
        }

        BoomTubeAbility ability = BoomTubeAbility.instance();
        // Without the ability singleton, the flat base damage is used.
        float damage = ability == null ? DAMAGE
                : MasteryScaling.scaledDamage(DAMAGE, owner, ability.balanceKey());
        // The box spans 1 block below to 3.5 blocks above the ground point.
        AABB box = new AABB(ground.x - RADIUS, ground.y - 1, ground.z - RADIUS,
                ground.x + RADIUS, ground.y + 3.5, ground.z + RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != owner && e.isAlive() && !e.isSpectator())) {
            // Foes.allowed drops targets the owner may not hit.
            if (!Foes.allowed(owner, target)) {
                continue;
            }
            double dx = target.getX() - ground.x;
            double dz = target.getZ() - ground.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > RADIUS) {
                continue; // the box is square; the fist is not
            }
            // Falloff runs from 1.0 at the center to 0.5 at the rim. At 2 blocks out, 1 - 0.5 * 2
            // / 4 = 0.75, so an unscaled 16 damage becomes 12.
            float falloff = (float) (1.0 - 0.5 * dist / RADIUS);
            // The mastery award and knockback only follow a hit that actually landed.
            if (Dmg.hurt(target, level, Dmg.by(owner, DamageTypes.PLAYER_ATTACK), damage * falloff)) {
                MasterySystem.award(owner, MasteryReason.HIT, target);
                // A target within 0.01 blocks of the center gets no horizontal push, which avoids
                // dividing by a near-zero distance.
                Vec3 out = dist < 0.01 ? Vec3.ZERO : new Vec3(dx / dist, 0, dz / dist);
                // The horizontal push is 0.9 times falloff along the outward direction, while the
                // 0.55 lift is the same for every target.
                Harm.push(owner, target, out.x * 0.9 * falloff, 0.55, out.z * 0.9 * falloff);
            }
        }
    }

    /**
     * Boss variant of {@link #impact}: plain mob damage, no crater, and anything enthralled to the
     * owner is spared.
     */
    static void bossImpact(ServerLevel level, Vec3 ground, LivingEntity owner, float damage) {
        ImpactFx.land(level, ground);
        // Uses the hostile sound source and a slightly lower pitch than the player landing.
        level.playSound(null, ground.x, ground.y, ground.z, OmegaSounds.FIST_IMPACT.get(),
                SoundSource.HOSTILE, 1.2f, 0.95f);
        // Nothing is hurt without a resolved owner or positive damage.
        if (owner == null || damage <= 0f) {
            return;
        }
        AABB box = new AABB(ground.x - RADIUS, ground.y - 1, ground.z - RADIUS,
                ground.x + RADIUS, ground.y + 3.5, ground.z + RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != owner && e.isAlive() && !e.isSpectator())) {
            // Targets enthralled to this owner are skipped.
            if (owner != null && Enthralled.side(target) != null
                    && owner.getUUID().equals(Enthralled.side(target))) {
                continue;
            }
            double dx = target.getX() - ground.x;
            double dz = target.getZ() - ground.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > RADIUS) {
                continue;
            }
            float falloff = (float) (1.0 - 0.5 * dist / RADIUS);
            // Unlike impact, there is no Foes filter, crater or mastery award here; damage counts
            // as a mob attack by the owner.
            if (target.hurt(owner != null ? level.damageSources().mobAttack(owner)
                    : level.damageSources().generic(), damage * falloff)) {
                Vec3 out = dist < 0.01 ? Vec3.ZERO : new Vec3(dx / dist, 0, dz / dist);
                target.push(out.x * 0.9 * falloff, 0.55, out.z * 0.9 * falloff);
                // Marks the target so its changed velocity is sent to clients.
                target.hurtMarked = true;
            }
        }
    }
}
