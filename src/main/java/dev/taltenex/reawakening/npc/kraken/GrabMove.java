/*
 * Runs the kraken grab as a committed timed move. begin marks the rig as reaching, with the target
 * held. step waits until tick REACH_TICKS to check reach, then drags the target toward a point
 * raised in front of the host for HOLD_TICKS ticks with periodic hits, and finally throws it.
 * Returning false from step ends the move, and stop clears the held target and both rig flags.
 */
package dev.taltenex.reawakening.npc.kraken;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.kraken.KrakenRig;
import dev.taltenex.reawakening.kraken.KrakenTier;
import dev.taltenex.reawakening.npc.TimedMove;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Grab: reach for the target, clamp it, hold it raised in front of the frame
 * while hitting it periodically, then throw it out.
 */
final class GrabMove extends TimedMove {
    private static final int REACH_TICKS = 6;
    private static final int HOLD_TICKS = 26;
    /**
     * Set only once the reach check passes. Until then step only runs the target checks and
     * facing.
     */
    private boolean holding;

    GrabMove() {
        super("kraken_grab", 6, 2.0, 7.0, 240);
    }

    @Override public float staminaCost() { return 15f; }

    @Override public String balanceKey() { return "GrabAbility"; }

    @Override public float score(NpcContext ctx) { return 1.1f; }

    @Override public boolean committed() { return true; }

    @Override
    protected void begin(NpcContext ctx) {
        face(ctx);
        PoweredNpc npc = ctx.npc();
        holding = false;
        KrakenRig r = Arms.rig(npc);
        r.setHeld(ctx.target());
        r.set(1, true); // reaching
        r.sync(npc);
        Arms.sound(npc, SoundEvents.PISTON_EXTEND, 0.7f, 1.2f);
    }

    @Override
    protected boolean step(NpcContext ctx, int age) {
        LivingEntity npc = ctx.npc();
        LivingEntity t = ctx.target();
        KrakenTier tier = Arms.tier(npc);
        face(ctx);
        // A lost, dead or unharmable target ends the move at any tick, before or during the hold.
        if (t == null || !t.isAlive() || !ctx.caster().canHarm(t)) {
            return false;
        }
        if (age == REACH_TICKS) {
            // Example: with reach 3, the target must be within 4 blocks at tick 6, or the grab
            // ends without holding.
            if (npc.distanceTo(t) > tier.reach + 1.0) {
                return false; // whiffed - the grip closed on air
            }
            holding = true;
            KrakenRig r = Arms.rig(npc);
            r.set(1, false);
            r.set(2, true); // holding
            r.sync(npc);
            Arms.sound(npc, SoundEvents.ITEM_FRAME_ADD_ITEM, 0.8f, 0.6f);
        }
        if (!holding) {
            return true;
        }
        // The held target is pulled toward a point raised in front of the frame.
        Vec3 look = ctx.caster().aimDir().multiply(1, 0, 1);
        // Only the horizontal aim is used. A near-zero vector can't be normalized, so it falls
        // back to +X.
        Vec3 fwd = look.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : look.normalize();
        Vec3 slamAt = npc.position().add(fwd.scale(2.0)).add(0, 2.2, 0);
        // The hold covers ages 6 through 31. Each tick sets the target's motion to 35% of the gap
        // to the anchor, and clearing fallDistance stops fall height from building up while it is
        // carried.
        if (age < REACH_TICKS + HOLD_TICKS) {
            Vec3 drag = slamAt.subtract(t.position()).scale(0.35);
            Harm.setMotion(npc, t, drag);
            t.fallDistance = 0f;
            // Fires when age minus 6 is 9 or 19, that is at ages 15 and 25, so each hold deals two
            // base-2 hits.
            if (((age - REACH_TICKS) % 10) == 9) {
                Arms.hit(npc, t, 2f);
                Arms.sound(npc, SoundEvents.ANVIL_LAND, 0.25f, 1.6f);
            }
            return true;
        }
        // Release: final hit and throw out.
        Arms.hit(npc, t, 3f);
        Harm.setMotion(npc, t, fwd.scale(tier.throwSpeed).add(0, 0.5, 0));
        Arms.sound(npc, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 0.9f, 0.7f);
        return false;
    }

    @Override
    public void stop(NpcContext ctx, boolean interrupted) {
        PoweredNpc npc = ctx.npc();
        KrakenRig r = Arms.rig(npc);
        // Clears the held target and both the reaching and holding flags, then syncs, so the rig
        // is reset the same way however step ended.
        r.setHeld(null);
        r.set(1, false);
        r.set(2, false);
        r.sync(npc);
        holding = false;
        super.stop(ctx, interrupted);
    }
}
