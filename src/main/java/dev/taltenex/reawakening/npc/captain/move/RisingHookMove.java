package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerFx;
import com.awakenedmod.awakened.content.brawler.BrawlerTargets;
import com.awakenedmod.awakened.content.brawler.BrawlerTuning;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.npc.captain.CaptainClips;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Rising Hook — she <i>launches</i> a grounded foe skyward with an uppercut. It's the opener for her aerial
 * follow-ups: after it connects, the moves that favour an airborne foe ({@link JabMove}'s jabs,
 * {@link SledgeDropMove}'s slam) treat that foe as flying.
 */
final class RisingHookMove extends TimedMove {
    /** The mastery at which she hops up after the foe she launches. */
    private static final int LIFT_MASTERY = 8;
    /** How many ticks the launched foe reads airborne for. */
    private static final int AIRBORNE_TICKS = 30;

    RisingHookMove() {
        super("captain_rising_hook", Math.max(3, 0), 0.0, 3.6, 70);
    }

    public float staminaCost() { return 6.0f; }

    public String balanceKey() { return "RisingHookAbility"; }

    /** Never against a foe already in the air; preferred up close. */
    public float score(NpcContext ctx) {
        if (Launched.airborne(ctx.target())) return 0f;
        return ctx.distance() <= 2.5 ? 1.6f : 1.0f;
    }

    @Override protected void begin(NpcContext ctx) {
        if (ctx.target() == null) return;
        face(ctx);
        ctx.npc().showClip(CaptainClips.HOOK);
        CaptainFx.hookStart((ServerLevel) ctx.npc().level(), ctx.npc());
    }

    @Override protected boolean step(NpcContext ctx, int t) {
        face(ctx);
        // A single strike on tick 6; the move runs until tick 12.
        if (t == 6) strike(ctx);
        return t < 12;
    }

    private void strike(NpcContext ctx) {
        PoweredNpc npc = ctx.npc();
        ServerLevel level = (ServerLevel) npc.level();
        LivingEntity target = ctx.target();
        // Rechecked at the strike, because during the wind-up the foe may have died, stopped being
        // a foe, or left the 3.6 reach or the 50 allowance in front of her.
        if (!Fists.alive(target) || !Fists.foe(npc, target)
                || !Fists.inFront(npc, target, 3.6, 50.0)) {
            CaptainFx.whiff(level, npc); // stepped away or they're not in front of her anymore
            return;
        }
        Fists.hit(npc, target, Fists.damage(npc, 4.0f, balanceKey()));
        BrawlerFx.hookHit(level, target);
        // too heavy to launch — the hit still lands
        if (BrawlerTargets.unliftable(target)) return;
        // sent straight up, to the shared first hang height
        double vy = BrawlerTuning.launchSpeedFor(BrawlerTuning.HANG_HEIGHT[0]);
        // Horizontal motion is zeroed, so the foe goes straight up.
        Harm.setMotion(npc, target, 0, vy, 0);
        // Fall distance restarts here, so height fallen before the launch isn't counted.
        target.resetFallDistance();
        // With Launched's 26-tick landing rule, this 30-tick mark ignores the ground for 4 ticks,
        // which gives the launch time to lift the foe off.
        Launched.mark(target, AIRBORNE_TICKS); // the follow-ups she owes this foe now read mid-air
        // mastery: she hops up after the foe she just launched
        if (npc.mastery() >= LIFT_MASTERY && npc.onGround()) {
            // 0.9 of the foe's launch speed, so she rises a little short of them; her horizontal
            // motion is kept.
            npc.setDeltaMovement(npc.getDeltaMovement().x, vy * 0.9, npc.getDeltaMovement().z);
        }
    }
}
