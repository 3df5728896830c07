package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerHitStop;
import com.awakenedmod.awakened.content.brawler.BrawlerTargets;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.npc.captain.CaptainClips;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Reel In — her hooked chain. After a short wind-up she throws it at her target; if the foe is still within
 * the leash the hook lands, and a foe that can be lifted is then dragged in to just in front of her.
 *
 * <p>Two phases, driven by tick: the <b>throw</b> (wind-up, flick, and the hook landing or missing) and, on a
 * hit that grapples, the <b>reel</b>, which ends when the foe arrives, after a time limit, or when the foe is
 * lost. The move is committed and she stands still while it runs.
 */
final class ReelInMove extends TimedMove {
    /**
     * Measured from her eyes to the foe's centre, plus half the foe's width; see holdable.
     */
    private static final double LEASH = 11.0;

    /** The foe this cast was thrown at. */
    private LivingEntity held;
    /** Whether the hook caught a foe that can be dragged. */
    private boolean pulling;
    /** Ticks of reel gone by — drives the pull's time limit and the strain FX. */
    private int pullTicks;
    /** Tick the throw or the reel ended; -1 while the cast is still going. */
    private int endedAt;

    ReelInMove() {
        super("captain_reel_in", 7, 3.5, 8.0, 160);
    }

    public float staminaCost() { return 6.0f; }

    public String balanceKey() { return "ReelInAbility"; }

    /** Preferred against a foe further out. */
    public float score(NpcContext ctx) {
        return ctx.distance() > 5.0 ? 1.5f : 1.0f;
    }

    /** Can't be interrupted once started. */
    public boolean committed() { return true; }

    /** She stands still while the move runs. */
    public double footworkWhileRunning() { return 0.0; }

    /** Only throw at a target she can (leniently) see, so she can't snag someone through a wall. */
    public boolean canStart(NpcContext ctx) {
        LivingEntity target = ctx.target();
        return target != null && BrawlerTargets.lenientSight(target.level(), ctx.npc().getEyePosition(), target, 4.0);
    }

    @Override protected void begin(NpcContext ctx) {
        // The target is captured here, so a later retarget doesn't change who is hooked. Every
        // field is reset, or it would carry over from the last cast.
        held = ctx.target(); pulling = false; pullTicks = 0; endedAt = -1; face(ctx);
        ctx.npc().showClip(CaptainClips.REEL);
        ReelFx.start((ServerLevel) ctx.npc().level(), ctx.npc());
    }

    /**
     * Timeline: ticks 0–4 are the wind-up, tick 5 is the hook, then one pull per tick for up to 20
     * ticks. Six linger ticks follow whichever tick ends it, so a miss ends on tick 10.
     */
    @Override protected boolean step(NpcContext ctx, int t) {
        PoweredNpc npc = ctx.npc();
        ServerLevel level = (ServerLevel) npc.level();

        // finished — linger a few ticks before the move ends
        if (endedAt >= 0) return t - endedAt < 6;

        // THROW — the wind-up, flicking the arm out on tick 2
        if (t < 5) {
            face(ctx);
            if (t == 2) ReelFx.armOut(level, npc);
            return true;
        }

        // LAUNCH — one shot. A hit on a liftable foe starts the reel; a miss is a drawn blank.
        if (t == 5) {
            close(npc, level);
            if (!pulling) endedAt = t; // nothing's on the line — stand down
            return true;
        }

        // REEL — drag the foe in; ends on arrival, the time limit, or losing the foe.
        if (pull(npc, level)) endedAt = t;
        return true;
    }

    // ───── internals ─────

    /** True while the held foe is still alive, in her level, a foe, and within the leash. */
    private boolean holdable(PoweredNpc npc) {
        LivingEntity h = held;
        if (!Fists.alive(h) || h.level() != npc.level() || !Fists.foe(npc, h)) return false;
        // measured from the foe's center to her eyes, allowing for the foe's width
        double reach = LEASH + h.getBbWidth() * 0.5;
        // Compares squares to avoid a square root; a 0.6-wide foe is held out to 11.3 blocks.
        return h.getBoundingBox().getCenter().distanceToSqr(npc.getEyePosition()) <= reach * reach;
    }

    /** The hook lands: damage the foe and, if it can be lifted, start the reel. */
    private void close(PoweredNpc npc, ServerLevel level) {
        if (!holdable(npc)) {
            CaptainFx.whiff(level, npc); // it vanished or drifted off during her wind-up
            return;
        }
        LivingEntity h = held;
        // Damage lands whether or not the foe can be dragged.
        Fists.hit(npc, h, Fists.damage(npc, 3.0f, balanceKey()));
        h.stopUsingItem(); // the hooked foe stops using whatever it held
        // the grappled foe stops fighting
        if (h instanceof Mob mob) {
            mob.getNavigation().stop();
            mob.setAggressive(false);
        }
        ReelFx.hook(level, npc, h);
        if (BrawlerTargets.unliftable(h)) return; // too heavy to drag
        // hold the foe while she reels them in
        BrawlerHitStop.moving(h, 20);
        pulling = true;
    }

    /**
     * One tick of the reel: drag the foe toward a point just in front of her. Returns true once the reel
     * is over.
     */
    private boolean pull(PoweredNpc npc, ServerLevel level) {
        LivingEntity h = held;
        // Only death or a level change ends the reel early; drifting past the leash doesn't, since
        // holdable isn't checked here.
        if (!Fists.alive(h) || h.level() != level) return true; // it vanished mid-yank

        ReelFx.strain(level, npc, ++pullTicks);

        Vec3 hand = npc.position().add(Fists.toward(npc, h).scale(1.8)); // 1.8 blocks out, toward the foe
        Vec3 to = hand.subtract(h.position());
        double dist = to.length();
        // arrived, or pulled for too long
        if (dist <= 1.0 || pullTicks >= 20) return true;

        // at most one block per tick toward her
        Vec3 step = to.scale(Math.min(1.0, dist) / dist);
        double homeY = Launched.airborne(h) ? 0.0 : 0.12; // a foe on the ground gets a little lift
        Harm.setMotion(npc, h, step.x, step.y + homeY, step.z);
        h.resetFallDistance(); // no fall damage from being dragged

        ReelFx.trail(level, npc, h);
        npc.aimAt(CaptainFx.chest(h), 40f); // she watches the foe she's pulling
        return false;
    }

    @Override public void stop(NpcContext ctx, boolean interrupted) {
        // Drops the reference so a finished cast doesn't keep the foe.
        held = null;
        super.stop(ctx, interrupted);
    }
}
