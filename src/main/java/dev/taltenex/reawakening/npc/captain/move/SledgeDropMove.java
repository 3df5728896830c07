package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerTuning;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.npc.captain.CaptainClips;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Sledge Drop — a committed overhead that doubles as her <b>leaping attack</b>. Against an airborne target
 * more than a block away she leaps from the ground and homes onto them, slamming when she reaches them or
 * lands; otherwise she slams where she stands. The hit itself is dealt by {@link SledgeImpact}.
 */
final class SledgeDropMove extends TimedMove {
    /** Engage range against an <b>airborne</b> target, which she leaps at. */
    private static final double LEAP_RANGE = 6.0;

    /** Engage range against a grounded target. */
    private static final double PLANTED_RANGE = 2.8;

    /** Ticks held planted after the slam before the move ends. */
    private static final int RECOVER_TICKS = 8;

    /**
     * Fixed in begin, so a later retarget doesn't change who she leaps at or slams.
     */
    private LivingEntity committed;
    /** Whether this use is a leap rather than a standing drop — fixed at commit. */
    private boolean leaping;
    /** Tick the slam landed; -1 until then (drives the end-of-move recovery). */
    private int landedAt;

    SledgeDropMove() {
        super("captain_sledge_drop", Math.max(3, 2), 0.0, 6.0, 100);
    }

    public float staminaCost() { return 8.0f; }

    public String balanceKey() { return "SledgeDropAbility"; }

    /** Can't be interrupted once started. */
    public boolean committed() { return true; }

    /** No footwork while it runs. */
    public double footworkWhileRunning() { return 0.0; }

    /** A leap reaches across a gap; a standing drop needs the target close. */
    public boolean inRange(NpcContext ctx) {
        return ctx.distance() <= (Launched.airborne(ctx.target()) ? LEAP_RANGE : PLANTED_RANGE);
    }

    /**
     * Strongly preferred the moment the target is <b>airborne</b>. Otherwise it's best thrown into a knot
     * of foes; the more are packed close, the more she prefers it.
     */
    public float score(NpcContext ctx) {
        if (Launched.airborne(ctx.target())) return 2.2f;
        int nearby = ctx.hostilesNear(ctx.npc().position(), 3.5);
        // nearby counts hostiles within 3.5 blocks of her. Two score 1.4, three 1.7, and each
        // extra adds 0.3; fewer than two score 0.8.
        return nearby >= 2 ? 1.1f + 0.3f * (nearby - 1) : 0.8f;
    }

    @Override protected void begin(NpcContext ctx) {
        PoweredNpc npc = ctx.npc();
        committed = ctx.target();
        landedAt = -1;
        // leap only at a live, airborne foe more than a block away, and only from the ground
        leaping = Fists.alive(committed) && Launched.airborne(committed)
                && npc.distanceTo(committed) > 1.0 && npc.onGround();
        face(ctx);
        npc.showClip(CaptainClips.SLEDGE);
        CaptainFx.sledgeStart((ServerLevel) npc.level(), npc);
        if (leaping) {
            // jump high enough to clear the foe (at least 0.9 blocks), already homing toward them
            double rise = BrawlerTuning.launchSpeedFor(Math.max(0.9, committed.getY() + 0.3 - npc.getY()));
            Vec3 homed0 = homing(npc);
            // The extra 0.1 goes on top of the computed rise. A foe 2 blocks above her feet asks
            // for a 2.3-block rise.
            npc.setDeltaMovement(homed0.x, rise + 0.1, homed0.z);
        }
    }

    @Override protected boolean step(NpcContext ctx, int t) {
        PoweredNpc npc = ctx.npc();

        // LANDED — held planted for the recovery, so the stroke can't fire twice
        if (landedAt >= 0) return t - landedAt < RECOVER_TICKS;

        // TRACK — keep turning toward the target up to the strike
        face(ctx);

        // AIM — a leap homes on the target every tick; a standing drop holds still
        LivingEntity target = Fists.alive(committed) ? committed : null;
        // If the committed foe has died, the target is null and steer keeps her current velocity,
        // so she follows her own arc.
        if (leaping) steer(npc, target, t);

        // STRIKE — from tick 7, as soon as she has arrived
        if (t >= 7 && arrived(npc, target, t)) {
            npc.showClip(CaptainClips.SLAM);
            SledgeImpact.land(npc, target, balanceKey());
            landedAt = t;
        }
        return true;
    }

    /**
     * Whether the slam should land now: always for a standing drop; for a leap once she's within a block of
     * the target, has landed again, or has been in the air too long.
     */
    private boolean arrived(PoweredNpc npc, LivingEntity target, int t) {
        if (!leaping) return true;
        if (target != null
                && target.getBoundingBox().inflate(1.0).contains(npc.position().add(0, npc.getBbHeight() * 0.5, 0))) {
            return true;
        }
        // The ground check waits past tick 3 so the take-off isn't read as a landing, and tick 27
        // caps a leap that never comes down. The strike also needs tick 7, so an early landing
        // still slams on tick 7.
        return t >= 27 || npc.onGround() && t > 3;
    }

    /**
     * One tick of the leap: home horizontally on the target and, once above them, dive down toward them.
     */
    private void steer(PoweredNpc npc, LivingEntity target, int t) {
        // Fall distance is reset every leap tick, so the leap itself never adds fall damage.
        npc.resetFallDistance();
        Vec3 vel = npc.getDeltaMovement();
        Vec3 homed = target == null ? vel : homing(npc);
        double vy = vel.y;
        // The dive only starts from tick 7 and while she is above the target; until then gravity
        // shapes the rise.
        if (target != null && npc.getY() > target.getY() && t >= 7) {
            // dive at between 0.15 and 1.2 blocks per tick, depending on the height above them
            vy = -Math.max(0.15, Math.min(1.2, npc.getY() - target.getY()));
        }
        npc.setDeltaMovement(homed.x, vy, homed.z);
    }

    /** Horizontal velocity toward the target — slowing as she closes in, and at most 0.6 per tick. */
    private Vec3 homing(PoweredNpc npc) {
        // Without a committed foe there is nothing to home on.
        if (committed == null) return Vec3.ZERO;
        Vec3 to = committed.position().subtract(npc.position());
        double horiz = Math.hypot(to.x, to.z);
        if (horiz < 1.0e-3) return Vec3.ZERO; // already over them — drop straight down
        // 0.35 per block of horizontal gap, capped at 0.6: a 1-block gap gives 0.35, and anything
        // past about 1.7 blocks gives the full 0.6.
        double sp = Math.min(horiz * 0.35, 0.6);
        return new Vec3(to.x / horiz * sp, 0, to.z / horiz * sp);
    }

    @Override public void stop(NpcContext ctx, boolean interrupted) {
        // Cleared so the reference isn't held between uses.
        committed = null;
        super.stop(ctx, interrupted);
    }
}
