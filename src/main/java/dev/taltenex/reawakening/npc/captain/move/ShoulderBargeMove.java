package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerHitStop;
import com.awakenedmod.awakened.content.brawler.BrawlerTargets;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.npc.captain.CaptainClips;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Shoulder Barge — a committed <i>charge</i>. After a short brace she dashes along a locked line. The
 * <b>first</b> liftable foe hit is scooped up <i>and carried</i> a block in front of her, then handed to
 * {@link BargeFinish} when the charge ends; anyone else hit on the way is knocked aside as she passes.
 *
 * <p>It only starts with a <b>solid floor under foot</b>. Running into a wall ({@code horizontalCollision}),
 * the time limit, or overshooting the target ends the charge.
 */
final class ShoulderBargeMove extends TimedMove {
    private static final int CHARGE_TICKS = 14;

    /**
     * Locked on brace tick 4 and unchanged for the rest of the charge.
     */
    private Vec3 dir = Vec3.ZERO;
    /** The foe she's scooped up and is carrying (null while nobody is carried). */
    private LivingEntity carried;
    /** Her chest position last tick — where the next trail segment starts. */
    private Vec3 trailFrom = Vec3.ZERO;
    /** Tick the charge ended; -1 while it's still going. */
    private int endedAt;

    ShoulderBargeMove() {
        super("captain_shoulder_barge", 5, 3.0, 10.0, 140);
    }

    /** Ids of the foes already hit this charge, so each is hit only once. */
    private final Set<Integer> struck = new HashSet<>();

    public float staminaCost() { return 8.0f; }

    public String balanceKey() { return "ShoulderBargeAbility"; }

    /** Can't be interrupted once started. */
    public boolean committed() { return true; }

    /** No footwork while it runs — the move drives her itself. */
    public double footworkWhileRunning() { return 0.0; }

    /** Only on a solid floor under foot. */
    public boolean canStart(NpcContext ctx) { return ctx.npc().onGround(); }

    /** Preferred against a foe four to eight blocks out. */
    public float score(NpcContext ctx) {
        return ctx.distance() >= 4.0 && ctx.distance() <= 8.0 ? 1.6f : 1.1f;
    }

    @Override protected void begin(NpcContext ctx) {
        PoweredNpc npc = ctx.npc();
        // Each field is reset here; carried and struck would otherwise carry over from the last
        // charge.
        struck.clear(); carried = null; endedAt = -1; face(ctx);
        npc.showClip(CaptainClips.BARGE);
        // Turned off only in stop, not when the charge ends, so it lasts through the linger ticks
        // too.
        BargeFinish.stepBonus(npc, true);
        DashFx.brace((ServerLevel) npc.level(), npc);
    }

    @Override protected boolean step(NpcContext ctx, int t) {
        PoweredNpc npc = ctx.npc();
        ServerLevel level = (ServerLevel) npc.level();

        // charge over — linger a few ticks before the move ends
        if (endedAt >= 0) return t - endedAt < 4;

        // BRACE — she stands still, facing the target
        if (t <= 4) {
            face(ctx);
            // Horizontal motion is zeroed but vertical is kept, so gravity still applies during
            // the brace.
            npc.setDeltaMovement(0, npc.getDeltaMovement().y, 0);
            if (t == 4) {
                // lock the charge line: toward the target, or along her facing without one
                dir = ctx.target() != null ? Fists.toward(npc, ctx.target()) : Fists.facing(npc);
                trailFrom = CaptainFx.chest(npc);
                DashFx.launch(level, npc, dir);
            }
            return true;
        }

        // DASH — a fixed speed along the locked line
        int dt = t - 4;
        npc.setDeltaMovement(dir.x * 0.72, npc.getDeltaMovement().y, dir.z * 0.72);
        // face along the charge line
        float charging = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        // Yaw 0 faces +z, hence atan2(-x, z).
        npc.setYRot(charging);
        npc.setYHeadRot(charging);
        DashFx.trail(level, npc, trailFrom, dir, dt);
        // Taken after the trail is drawn, so the next segment starts where this one ended.
        trailFrom = CaptainFx.chest(npc);
        // sweep runs before carry, so a foe caught this tick is carried on the same tick.
        sweep(npc, level);
        carry(npc, dt);
        // A wall, the 14-tick limit, or having passed the target each ends the charge on this
        // tick.
        if (npc.horizontalCollision || dt >= CHARGE_TICKS || overshot(ctx)) {
            finish(npc, level);
            endedAt = t;
        }
        return true;
    }

    /**
     * True once the target is more than two blocks behind her along the charge line. Only checked while
     * she isn't carrying anyone.
     */
    private boolean overshot(NpcContext ctx) {
        LivingEntity t = ctx.target();
        // While she carries someone, passing the target never ends the charge; only a wall or the
        // time limit does.
        if (carried != null || t == null) return false;
        Vec3 to = t.position().subtract(ctx.npc().position());
        // Dot product of the target offset with the charge line; below -2 means well behind her.
        return to.x * dir.x + to.z * dir.z < -2.0;
    }

    /** End of the charge: {@link BargeFinish} slams down whoever she carried, for half the hit's damage. */
    private void finish(PoweredNpc npc, ServerLevel level) {
        // Also called when nobody was carried, with carried null. The damage is half of the 4.0
        // base.
        BargeFinish.slam(npc, level, carried, dir, Fists.damage(npc, 4.0f, balanceKey()) * 0.5f);
        carried = null;
    }

    /** Hits every foe she runs into, once each. */
    private void sweep(PoweredNpc npc, ServerLevel level) {
        Vec3 chest = npc.position().add(0, npc.getBbHeight() * 0.5, 0);
        // foes within reach of her mid-body
        for (LivingEntity e : Fists.foesAround(npc, chest, 1.4)) {
            if (!struck.add(e.getId())) continue; // already hit this charge
            Fists.hit(npc, e, Fists.damage(npc, 4.0f, balanceKey()));
            DashFx.contact(level, e);
            // the first liftable foe she hits is carried; a foe too weighty to lift is knocked aside like the rest
            if (carried == null && !BrawlerTargets.unliftable(e)) {
                carried = e;
                // Six ticks of hold cover the early dash; carry refreshes the hold from dash tick
                // 5 on.
                BrawlerHitStop.moving(e, 6);
            } else {
                Vec3 push = dir.scale(0.75);
                // shoved along her line with a little lift
                Harm.setMotion(npc, e, push.x, 0.2, push.z);
            }
        }
    }

    /**
     * She carries what she caught: it moves with her own stride plus a correction spring that keeps it a
     * block out in front. Losing it simply ends the carry.
     */
    private void carry(PoweredNpc npc, int dt) {
        LivingEntity c = carried;
        if (c == null) return;
        if (!Fists.alive(c)) { carried = null; return; } // died mid-charge — nobody to deliver
        // from the fifth dash tick on, keep the carried foe held
        if (dt >= 5) {
            // Refreshed for 3 ticks on every tick, so the hold lapses soon after the carry stops.
            BrawlerHitStop.moving(c, 3);
        }
        Vec3 rail = npc.position().add(dir.scale(1.0)); // a block in front of her
        Vec3 err = rail.subtract(c.position());
        // Her own 0.72 stride plus 30% of the gap to the point a block ahead. A foe 0.5 blocks
        // behind that point gets 0.15 extra. Vertical motion is left alone.
        Harm.setMotion(npc, c, dir.x * 0.72 + err.x * 0.3,
                c.getDeltaMovement().y,
                dir.z * 0.72 + err.z * 0.3);
        c.resetFallDistance();
    }

    /** Clears her step bonus and drops whatever she was carrying. */
    @Override public void stop(NpcContext ctx, boolean interrupted) {
        BargeFinish.stepBonus(ctx.npc(), false);
        carried = null;
        super.stop(ctx, interrupted);
    }

}
