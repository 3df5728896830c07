package dev.taltenex.reawakening.surfer.blade;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * Mirror Guard — a short raise of the blade. Melee hits from the front while it is up are blocked
 * and answered with a riposte plus knockback; projectiles are turned back at their shooter. A parry
 * within the first {@link #PERFECT_TICKS} ticks counts as perfect and shortens the cooldown.
 */
public final class MirrorGuardSkill extends SurferSkill {
    public static final String ID = "mirror_guard";

    /**
     * The guard stays live through its end tick, so it lasts 31 game ticks.
     */
    public static final int GUARD_TICKS = 30;
    public static final int PERFECT_TICKS = 8;
    /** Cooldown ticks a perfect parry takes off. */
    public static final int PERFECT_COOLDOWN = 120;
    public static final float RIPOSTE_DAMAGE = 7f;

    public MirrorGuardSkill() {
        super(ID, 20f, 300);
    }

    @Override
    public boolean start(ServerPlayer player) {
        // Replaces any guard already up, which resets its perfect flag.
        MirrorGuardState.raise(player, GUARD_TICKS);
        BladeSwingPayload.send(player, 2, GUARD_TICKS, 0f);
        ServerLevel level = player.serverLevel();
        BladeFx.sound(level, player.position(), SoundEvents.AMETHYST_BLOCK_RESONATE, 1.0f, 1.8f);
        BladeFx.sound(level, player.position(), SoundEvents.BEACON_ACTIVATE, 0.4f, 2f);
        return true;
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return MirrorGuardState.up(player) != null;
    }

    @Override
    public void tick(ServerPlayer player) {
        BladeCooldowns.apply(player, ID);

        MirrorGuardState.Guard guard = MirrorGuardState.get(player);
        // Uses get, not up, because a lapsed guard must still be seen here to be removed and to
        // grant the perfect refund.
        if (guard == null) return;

        ServerLevel level = player.serverLevel();
        // The guard ends strictly after end, matching up(), which still treats the end tick as
        // live.
        if (level.getGameTime() > guard.end) {
            stop(player);
            // guard was read before stop removed it, so its perfect flag is still available.
            if (guard.perfect) BladeCooldowns.shorten(player, ID, PERFECT_COOLDOWN);
            return;
        }

        // Shimmer in front of the player every other tick while the guard is up.
        if (level.getGameTime() % 2 == 0) {
            Vec3 forward = player.getLookAngle();
            Vec3 at = player.getEyePosition().add(forward.scale(0.8)).add(0, -0.4, 0);
            level.sendParticles(BladeFx.SILVER, at.x, at.y, at.z, 3, 0.35, 0.5, 0.35, 0);
            level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 1, 0.3, 0.4, 0.3, 0);
        }
    }

    @Override
    public void stop(ServerPlayer player) {
        // The payload only goes out when a guard was actually removed.
        if (MirrorGuardState.get(player) != null) {
            MirrorGuardState.lower(player);
            BladeSwingPayload.send(player, 6, 0, 0f);
        }
    }

    @Override
    public AbilityScaling scaling() {
        return AbilityScaling.of()
                .damage(RIPOSTE_DAMAGE)
                .durationTicks(GUARD_TICKS)
                .boostsDamage()
                .build();
    }
}
