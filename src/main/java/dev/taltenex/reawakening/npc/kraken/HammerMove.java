/*
 * Runs a hammer chain as a committed timed move. begin reads the strike count from the tier,
 * stamps the rig start time and sets rig flag 16. step fires a strike every four ticks, and stop
 * clears the flag. A strike lands only if the target is within tier reach of the host's eye and in
 * front of the aim.
 */
package dev.taltenex.reawakening.npc.kraken;

import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.kraken.KrakenTier;
import dev.taltenex.reawakening.npc.TimedMove;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Hammer chain: a tier-dependent number of strikes, every 4 ticks, each
 * scored against the target in front of the frame.
 */
final class HammerMove extends TimedMove {
    private static final float STRIKE = 3f;
    private int strikes;

    HammerMove() {
        super("kraken_hammer", 5, 0.0, 6.0, 120);
    }

    @Override public float staminaCost() { return 12f; }

    @Override public String balanceKey() { return "HammerAbility"; }

    @Override public boolean inRange(NpcContext ctx) { return ctx.distance() <= Arms.tier(ctx.npc()).reach * 0.8; }

    @Override public float score(NpcContext ctx) { return 1.3f; }

    @Override public boolean committed() { return true; }

    @Override
    protected void begin(NpcContext ctx) {
        face(ctx);
        LivingEntity npc = ctx.npc();
        strikes = Arms.tier(npc).strikes;
        Arms.rig(npc).setStarted(npc.level().getGameTime());
        Arms.flag(npc, 16, true);
    }

    @Override
    protected boolean step(NpcContext ctx, int age) {
        face(ctx);
        int p = age - 1;
        // p is the age minus one. Example: with 3 strikes, strikes fire at p 2, 6 and 10 ((p-2)/4
        // is 0, 1, 2), and step keeps returning true until p passes 14.
        if (p >= 2 && (p - 2) % 4 == 0 && (p - 2) / 4 < strikes) {
            strike(ctx);
        }
        return p <= 2 + 4 * strikes;
    }

    private void strike(NpcContext ctx) {
        LivingEntity npc = ctx.npc();
        LivingEntity t = ctx.target();
        KrakenTier tier = Arms.tier(npc);
        // The sound plays before any checks, so a strike that misses or has no target is still
        // heard.
        Arms.sound(npc, SoundEvents.PISTON_EXTEND, 0.6f, 1.5f);
        if (t == null || !t.isAlive() || !ctx.caster().canHarm(t)) {
            return;
        }
        Vec3 toT = t.getBoundingBox().getCenter().subtract(npc.getEyePosition());
        // A dot product below 0.5 between the direction to the target's center and the aim
        // direction counts as a miss, as does a target beyond tier reach.
        if (toT.length() > tier.reach || toT.normalize().dot(ctx.caster().aimDir()) < 0.5) {
            return;
        }
        if (Arms.hit(npc, t, STRIKE)) {
            Vec3 look = ctx.caster().aimDir();
            // knockback moves the target opposite the given x and z, so passing the negated aim
            // pushes the target along the aim direction.
            t.knockback(0.4, -look.x, -look.z);
        }
    }

    @Override
    public void stop(NpcContext ctx, boolean interrupted) {
        Arms.flag(ctx.npc(), 16, false);
        super.stop(ctx, interrupted);
    }
}
