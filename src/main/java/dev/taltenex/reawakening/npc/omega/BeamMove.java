/*
 * Drives a reusable boss beam as an NPC move: begin starts the beam at the target, step ticks it
 * for as long as it reports busy, and stop shuts it down before the base stop runs.
 */
package dev.taltenex.reawakening.npc.omega;

import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.omega.boss.move.BossBeam;

/**
 * Eye beams that do not need line of sight, scored higher when the target is in view. Reuses the
 * boss's {@link BossBeam}.
 */
final class BeamMove extends TimedMove {

    private static final float DAMAGE = 2.5f;

    private BossBeam beam;

    BeamMove() {
        super("omega_beams", 3, 4, 26, 140);
    }

    @Override public float staminaCost() { return 10f; }

    @Override public String balanceKey() { return "OmegaBeamAbility"; }

    @Override public boolean needsLineOfSight() { return false; }

    /**
     * Beams fire with or without sight, but seeing the target raises the score from 0.7 to 1.3.
     */
    @Override public float score(NpcContext ctx) { return ctx.lineOfSight() ? 1.3f : 0.7f; }

    @Override protected void begin(NpcContext ctx) {
        if (ctx.target() == null) return;
        // Built once, on the first begin that has a target, then reused by later casts.
        if (beam == null) beam = new BossBeam(ctx.npc(), DAMAGE);
        beam.start(ctx.caster().level(), ctx.target());
    }

    @Override protected boolean step(NpcContext ctx, int tick) {
        beam.tick(ctx.caster().level());
        return beam.busy();
    }

    @Override public void stop(NpcContext ctx, boolean forced) {
        // The beam stays null until a begin with a target, so stop can arrive before one exists.
        if (beam != null) beam.stop();
        super.stop(ctx, forced);
    }
}
