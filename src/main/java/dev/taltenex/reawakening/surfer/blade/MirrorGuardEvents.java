package dev.taltenex.reawakening.surfer.blade;

import com.awakenedmod.awakened.core.Harm;

import dev.taltenex.reawakening.surfer.effect.Radiation;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Resolves the Mirror Guard. The counter is reactive: each melee hit from the front within reach
 * while the guard is up is cancelled and answered with a riposte. Projectiles are turned back at
 * their shooter.
 */
@EventBusSubscriber(modid = "reawakening")
public final class MirrorGuardEvents {
    /**
     * Reach is 6 blocks, compared squared (36). FRONT's 0.2 is about 78.5° either side of the
     * gaze.
     */
    private static final double MELEE_REACH = 6.0;
    /** cos of the attack front arc the guard covers; 0 would be exactly 90° either side. */
    private static final double FRONT = 0.2;

    /** Projectiles the guard has turned back. */
    private static final Set<Projectile> REFLECTED =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * This flag is static and shared by every player. It is true only while a riposte's
     * counter-hit is being dealt.
     */
    private static boolean riposting;

    private MirrorGuardEvents() {}

    /** Projectiles striking a guarding player are cancelled and sent back. */
    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)
                || !(hit.getEntity() instanceof ServerPlayer player)) return;
        Projectile projectile = event.getProjectile();
        // The player's own projectiles, and hits while no guard is up, keep their normal impact.
        if (projectile.getOwner() == player || MirrorGuardState.up(player) == null) return;

        event.setCanceled(true);
        reflect(player, projectile);
    }

    @SubscribeEvent
    public static void onIncoming(LivingIncomingDamageEvent event) {
        LivingEntity hit = event.getEntity();
        if (hit.level().isClientSide()) return;

        // A projectile the guard sent back doses whatever it hits with radiation.
        DamageSource rider = event.getSource();
        // This runs before the guard checks below, so the dose lands even if this hit is then
        // reflected or countered.
        if (rider.getDirectEntity() instanceof Projectile bounced && REFLECTED.contains(bounced)
                && bounced.getOwner() instanceof ServerPlayer thrower) {
            Radiation.dose(hit, thrower, 4);
        }

        // The riposting check keeps the counter-hit from being guarded when the attacker is itself
        // a guarding player.
        if (!(hit instanceof ServerPlayer player) || riposting) return;

        MirrorGuardState.Guard guard = MirrorGuardState.up(player);
        if (guard == null) return;

        // Damage that bypasses invulnerability is never guarded.
        DamageSource source = event.getSource();
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;

        // Projectiles from anyone else are reflected; the player's own pass through.
        if (source.getDirectEntity() instanceof Projectile projectile) {
            // onImpact runs the same reflect. This branch covers a foreign projectile whose hit
            // still arrives as damage.
            if (projectile.getOwner() != player) {
                event.setCanceled(true);
                reflect(player, projectile);
            }
            return;
        }

        // Melee only: the direct source must be the attacker itself.
        if (!(source.getEntity() instanceof LivingEntity attacker)
                || source.getDirectEntity() != attacker
                || attacker == player) return;
        if (player.distanceToSqr(attacker) > MELEE_REACH * MELEE_REACH) return;
        if (!inFront(player, attacker)) return;

        event.setCanceled(true);
        riposte(player, attacker, guard);
    }

    private static boolean inFront(ServerPlayer player, Entity attacker) {
        Vec3 gaze = player.getLookAngle().multiply(1, 0, 1);
        Vec3 toward = attacker.position().subtract(player.position()).multiply(1, 0, 1);
        // A gaze straight up or down, or an attacker at the same x/z, counts as in front.
        if (gaze.lengthSqr() < 1e-6 || toward.lengthSqr() < 1e-6) return true;
        return gaze.normalize().dot(toward.normalize()) >= FRONT;
    }

    private static void riposte(ServerPlayer player, LivingEntity attacker, MirrorGuardState.Guard guard) {
        ServerLevel level = player.serverLevel();
        // The parry is resolved before the counter-hit, so the perfect flag is set first.
        parried(player, guard);

        // Marked riposting so the counter-hit never re-enters this handler and can't recurse.
        riposting = true;
        try {
            BladeHits.hit(player, attacker, MirrorGuardSkill.RIPOSTE_DAMAGE, MirrorGuardSkill.class.getSimpleName(),
                    DamageTypes.PLAYER_ATTACK, true, 5, 1);
        } finally {
            riposting = false;
        }

        // Knock the attacker away from the player along the ground.
        Vec3 drive = attacker.position().subtract(player.position()).multiply(1, 0, 1);
        // This fallback applies when attacker and player share a position. The look angle used
        // here isn't flattened.
        drive = drive.lengthSqr() < 1e-6 ? player.getLookAngle() : drive.normalize();
        Harm.knockback(
                player, attacker, 1.1, -drive.x, -drive.z);

        BladeFx.cut(level, attacker.getBoundingBox().getCenter());
    }

    private static void reflect(ServerPlayer player, Projectile projectile) {
        MirrorGuardState.Guard guard = MirrorGuardState.up(player);
        if (guard != null) parried(player, guard);
        // A dead projectile still gives the parry feedback but isn't sent back.
        if (!projectile.isAlive()) return;

        // Aim back at the shooter while it's alive in this level, otherwise straight back the way it came.
        Entity shooter = projectile.getOwner();
        Vec3 eye = player.getEyePosition().add(0, -0.3, 0);
        Vec3 home = shooter == null || !shooter.isAlive() || shooter.level() != player.level()
                ? null : shooter.getBoundingBox().getCenter().subtract(eye);
        Vec3 dir = home == null ? projectile.getDeltaMovement().scale(-1) : home;
        dir = dir.lengthSqr() < 1e-6 ? player.getLookAngle() : dir.normalize();
        // Speed is at least 1 block per tick before the 25% boost: a 0.5 projectile leaves at
        // 1.25, a 3.0 one at 3.75.
        double speed = Math.max(projectile.getDeltaMovement().length(), 1.0) * 1.25;

        Vec3 start = eye.add(dir.scale(1.3)); // start clear of the player
        projectile.setPos(start.x, start.y, start.z);
        projectile.setDeltaMovement(dir.scale(speed));
        // After this, both handlers treat it as the player's own, so the same player can't reflect
        // it again.
        projectile.setOwner(player); // its hits now count as the player's
        projectile.hurtMarked = true; // the trajectory was overwritten; tell the watchers
        REFLECTED.add(projectile);
    }

    private static void parried(ServerPlayer player, MirrorGuardState.Guard guard) {
        ServerLevel level = player.serverLevel();
        // The window is inclusive: a guard raised at tick 100 is perfect through tick 108. Once
        // set, the flag is never cleared.
        boolean perfect = level.getGameTime() - guard.start <= MirrorGuardSkill.PERFECT_TICKS;
        if (perfect) guard.perfect = true;

        // Just in front of and below the player's eyes, where the blade meets the blow.
        Vec3 at = player.getEyePosition()
                .add(player.getLookAngle().scale(0.9))
                .add(0, -0.3, 0);
        level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        level.sendParticles(BladeFx.SILVER, at.x, at.y, at.z, perfect ? 24 : 12, 0.4, 0.4, 0.4, 0.08);
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, perfect ? 12 : 5, 0.2, 0.2, 0.2, 0.15);

        BladeFx.sound(level, at, SoundEvents.SHIELD_BLOCK, 0.9f, 1.5f);
        // Higher pitch on a perfect parry.
        BladeFx.sound(level, at, SoundEvents.AMETHYST_CLUSTER_BREAK, 1.0f, perfect ? 2.0f : 1.4f);
        if (perfect) {
            // Extra chime on a perfect parry.
            BladeFx.sound(level, at, SoundEvents.BEACON_POWER_SELECT, 0.6f, 2.0f);
        }
        // Sends the remaining guard ticks, at least 1.
        BladeSwingPayload.send(player, 3, (int) Math.max(1, guard.end - level.getGameTime()), 0f);
    }
}
