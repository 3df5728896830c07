/*
 * Runs a committed spin. begin stamps the rig start time, sets rig flag 32 and plays a wind-up
 * sound, and stop clears that flag. step sweeps every HIT_EVERY ticks below tick 60, and at tick
 * 60 runs a finale sweep that hits harder and launches targets outward, then ends. Each sweep
 * damages every living entity other than the host that the caster can harm within a horizontal
 * radius of 0.6 times tier reach, plus half a block.
 */
package dev.taltenex.reawakening.npc.kraken;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.npc.TimedMove;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Whirl: 60 ticks of sweeps every 6 ticks that shove nearby targets
 * sideways, ending in a final sweep that throws them outward.
 */
final class WhirlMove extends TimedMove {
    private static final int HIT_EVERY = 6;

    WhirlMove() {
        super("kraken_whirl", 8, 0.0, 4.5, 320);
    }

    @Override public float staminaCost() { return 25f; }

    @Override public String balanceKey() { return "WhirlwindAbility"; }

    /**
     * Example: three hostiles within 5 blocks score 1.2 + 0.3 * 2 = 1.8. Zero or one hostile
     * scores 1.2.
     */
    @Override public float score(NpcContext ctx) { return 1.2f + 0.3f * Math.max(0, ctx.hostilesNear(ctx.npc().position(), 5.0) - 1); }

    @Override public boolean committed() { return true; }

    @Override
    protected void begin(NpcContext ctx) {
        // Without a target, the rig stamp, flag and sound are skipped. step does not check the
        // target, so its sweeps do not depend on one.
        if (ctx.target() == null) return;
        LivingEntity npc = ctx.npc();
        Arms.rig(npc).setStarted(npc.level().getGameTime());
        Arms.flag(npc, 32, true);
        Arms.sound(npc, SoundEvents.PISTON_EXTEND, 0.8f, 0.6f);
    }

    @Override
    protected boolean step(NpcContext ctx, int age) {
        // Regular sweeps fall on ages divisible by 6 below 60. Age 60 skips this branch and takes
        // the finale.
        if (age < 60 && age % HIT_EVERY == 0) {
            sweep(ctx, false);
        }
        if (age >= 60) {
            sweep(ctx, true);
            return false;
        }
        return true;
    }

    private void sweep(NpcContext ctx, boolean finale) {
        LivingEntity npc = ctx.npc();
        double r = Arms.tier(npc).reach * 0.6;
        Vec3 center = npc.position();
        for (LivingEntity t : npc.level().getEntitiesOfClass(LivingEntity.class,
                npc.getBoundingBox().inflate(r + 0.5, 1.5, r + 0.5))) {
            if (t == npc || !t.isAlive() || !ctx.caster().canHarm(t)) continue;
            Vec3 out = t.position().subtract(center).multiply(1, 0, 1);
            // The box query is a square that also spans 1.5 blocks up and down. This check trims
            // it to a horizontal circle measured from the host's feet.
            if (out.length() > r + 0.5) continue;
            Arms.hit(npc, t, finale ? 3f : 2f);
            // A target standing exactly on the host has no outward direction, so the horizontal
            // aim is used instead.
            Vec3 dir = out.lengthSqr() < 1.0e-4 ? ctx.caster().aimDir().multiply(1, 0, 1) : out.normalize();
            if (finale) {
                Harm.setMotion(npc, t, dir.scale(1.1).add(0, 0.45, 0));
            } else {
                // (-z, 0, x) is dir turned 90 degrees in the horizontal plane, so regular sweeps
                // shove targets sideways around the host, with a slight lift.
                Harm.push(npc, t, new Vec3(-dir.z, 0, dir.x).scale(0.35).add(0, 0.08, 0));
            }
        }
        Arms.sound(npc, finale ? SoundEvents.GENERIC_EXPLODE.value() : SoundEvents.PLAYER_ATTACK_SWEEP,
                finale ? 0.4f : 0.7f, finale ? 1.4f : 0.9f);
    }

    @Override
    public void stop(NpcContext ctx, boolean interrupted) {
        Arms.flag(ctx.npc(), 32, false);
        super.stop(ctx, interrupted);
    }
}
