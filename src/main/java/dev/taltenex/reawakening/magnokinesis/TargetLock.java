package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.AimUtil;

import dev.taltenex.reawakening.combat.Foes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The Magnokinesis lock on: latch the mob the player aims at and keep it
 * "locked" while it's in range and in the aim cone.
 *
 * <p>Once set, the lock keeps following the mob while it stays alive,
 * in range, and within the forgiving {@link #HOLD_CONE};
 * {@link Foes#allowed(ServerPlayer, net.minecraft.world.entity.Entity)}
 * prevents the lock from clinging to pets and tamed mobs.
 *
 * <p>Each call to {@link #tick} decides whether to keep, swap, or drop the
 * current target; {@link #clear} resets the lock.
 */
public final class TargetLock {

    /** Acquire cone (degrees off the view): how far off the crosshair a mob
     *  may be and still become the lock target. */
    public static final double ACQUIRE_CONE = 9;

    /** Hold cone: how far off the crosshair a locked target stays valid.
     *  Very forgiving so the lock never feels twitchy. */
    private static final double HOLD_CONE = 32;

    /** Lock range factor: hold range = weapon range × this. */
    private static final double HOLD_RANGE_FACTOR = 1.3;

    /** Grace ticks: keep the lock alive for this many ticks after the target
     *  briefly leaves the cone. */
    private static final int GRACE_TICKS = 12;

    private TargetLock() {
    }

    /** Per-player lock state. {@code target} is null until first acquire. */
    public static final class Lock {
        private LivingEntity target;
        private int grace;

        /** Current target (nullable). */
        public LivingEntity target() {
            return target;
        }

        public boolean has() {
            return target != null;
        }

        /** Entity id of the target (-1 when none). */
        public int id() {
            return target == null ? -1 : target.getId();
        }
    }

    /**
     * Tick the lock for one frame.
     *
     * @param range  weapon range. The current target is kept while it stays
     *               usable; otherwise a new one is soft-aimed within
     *               {@link #ACQUIRE_CONE}.
     * @return {@code true} when the target changed (acquired, swapped or
     *         dropped), else {@code false}.
     */
    public static boolean tick(ServerPlayer owner, Lock lock, double range) {
        LivingEntity cur = lock.target;
        // The hold check uses a wider range and cone than acquiring does, so a target at the edge
        // does not flicker in and out. For example, range 20 gives a hold range of 26 blocks and a
        // 32° cone, against 20 blocks and 9° to acquire.
        if (usable(owner, cur, range * HOLD_RANGE_FACTOR, HOLD_CONE)) {
            lock.grace = GRACE_TICKS; // still live — refresh the grace
            return false;
        }
        // try to (re)acquire; Foes.allowed keeps pets and tamed mobs out
        LivingEntity aimed = AimUtil.aimedLivingSoft(owner, range,
                ACQUIRE_CONE, c -> Foes.allowed(owner, c));
        // Re-aiming at the current target is not reported as a change.
        if (aimed != null && aimed != cur) {
            lock.target = aimed;
            lock.grace = GRACE_TICKS;
            return true;
        }
        // A living target that fails the hold check survives while grace lasts, and each failing
        // tick uses one. With 12, the lock holds for 12 failing ticks and drops on the 13th.
        if (cur != null && cur.isAlive() && lock.grace-- > 0) {
            return false;
        }
        // Reports a change only when there was a target to drop, so repeated calls with no lock
        // return false.
        boolean set = lock.target != null;
        lock.target = null;
        return set;
    }

    /** Clear the lock. */
    public static void clear(Lock lock) {
        lock.target = null;
        lock.grace = 0;
    }

    private static boolean usable(ServerPlayer owner, LivingEntity e,
                                  double range, double cone) {
        // Dead, removed or other-dimension targets are never usable.
        if (e == null || !e.isAlive() || e.isRemoved()) return false;
        if (e.level() != owner.level()) return false;
        // Checked every tick, so a mob that turns into a pet while locked is dropped.
        if (!Foes.allowed(owner, e)) return false;
        if (owner.distanceTo(e) > range) return false;
        return angleTo(owner, e) <= cone;
    }

    /**
     * Degrees, from 0 to 180, between the look vector and the line from the eye to the body's
     * mid-height.
     */
    private static double angleTo(ServerPlayer owner, Entity e) {
        Vec3 to = e.position().add(0, e.getBbHeight() * 0.5, 0)
                .subtract(owner.getEyePosition());
        double len = to.length();
        // When the eye is at the target centre the direction has no length, so this counts as dead
        // ahead rather than dividing by about zero.
        if (len < 1.0e-4) return 0;
        // Rounding can push the dot product just past ±1, where acos returns NaN.
        double dot = Mth.clamp(owner.getLookAngle().dot(to.scale(1.0 / len)), -1, 1);
        return Math.toDegrees(Math.acos(dot));
    }

    /** Helper: the player's {@link ServerLevel}. */
    static ServerLevel levelOf(ServerPlayer p) {
        return p.serverLevel();
    }
}
