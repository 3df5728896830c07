package dev.taltenex.reawakening.surfer.board.bigbang;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

/** The charge's levitation and its landing grace. */
public final class ChargeHover {

    /** Lift over the charge — visibly rising as it builds (in blocks, full after RISE_TICKS). */
    private static final double RISE = 1.6;
    private static final int RISE_TICKS = 20;

    /**
     * Ticks of fall-damage protection granted after an Omniverse Crash. While airborne it
     * counts down one per tick; once grounded it is cut to at most a few ticks.
     */
    private static final int GRACE_CAP = 200;

    private static final Map<UUID, Integer> GRACE = new ConcurrentHashMap<>();

    private ChargeHover() {}

    /**
     * While the charge builds, steer the player toward a slowly rising hover height,
     * damp horizontal motion and keep the fall distance reset.
     */
    public static void hold(ServerPlayer player, double base, int t) {
        // The target climbs linearly for RISE_TICKS and then holds. Example: t=10 gives base+0.8.
        double target = base + RISE * Mth.clamp(t / (double) RISE_TICKS, 0, 1);
        Vec3 dm = player.getDeltaMovement();
        // This is a proportional pull of 30% of the height gap per tick, capped at ±0.4 blocks per
        // tick so large gaps don't launch the player.
        double vy = Mth.clamp((target - player.getY()) * 0.3, -0.4, 0.4);
        player.setDeltaMovement(dm.x * 0.35, vy, dm.z * 0.35);
        // Without this flag the server does not push the new velocity to the client, and the
        // player's own client would ignore the hover.
        player.hurtMarked = true;
        player.resetFallDistance();
        // Dense-air drag so steering stays predictable while hovering.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5, 3, false, false, false));
    }

    /** An Omniverse Crash grants anti-fall-damage until the next touchdown. */
    public static void graceUntilLanded(ServerPlayer player) {
        GRACE.put(player.getUUID(), GRACE_CAP);
        player.resetFallDistance();
    }

    /** While granted: freeze the fall ledger and decay the grace toward touchdown. */
    public static void tickGrace(ServerPlayer player) {
        Integer left = GRACE.get(player.getUUID());
        if (left == null) return;
        player.resetFallDistance();
        // Touching down cuts the remaining grace to at most 4 ticks. Example: 200 left while
        // grounded becomes 4, then counts out.
        int next = player.onGround() ? Math.min(left, 5) - 1 : left - 1;
        // The entry is dropped at zero, so tickGrace stops touching the fall distance.
        if (next <= 0) GRACE.remove(player.getUUID());
        else GRACE.put(player.getUUID(), next);
    }
}
