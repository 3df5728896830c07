/*
 * Runs a quick single punch. begin faces the target and sends tracking players a payload naming
 * the host, the arm and the target. step lands the hit on tick 2, and the move lasts until tick 7.
 * Damage comes from the host's attack attribute scaled by tier strength, followed by horizontal
 * knockback away from the host.
 */
package dev.taltenex.reawakening.npc.kraken;

import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.kraken.KrakenPunch;
import dev.taltenex.reawakening.kraken.net.KrakenPunchPayload;
import dev.taltenex.reawakening.npc.TimedMove;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Frame Punch: alternating arms; the punch animation is sent to tracking
 * players, and the server lands a reach hit with knockback.
 */
final class PunchMove extends TimedMove {
    /**
     * Grows by one per started punch and feeds KrakenPunch.arm, which picks the arm from it.
     */
    private int count;

    PunchMove() {
        super("kraken_punch", 3, 0.0, 5.0, 12);
    }

    @Override public float staminaCost() { return 2f; }

    @Override public String balanceKey() { return "KrakenPunch"; }

    @Override public boolean inRange(NpcContext ctx) {
        return ctx.distance() <= Arms.tier(ctx.npc()).reach * 0.7;
    }

    @Override public float score(NpcContext ctx) { return 1.4f; }

    @Override
    protected void begin(NpcContext ctx) {
        LivingEntity target = ctx.target();
        // With no target, nothing is sent and the counter does not advance.
        if (target == null) return;
        face(ctx);
        LivingEntity npc = ctx.npc();
        int arm = KrakenPunch.arm(count++, false);
        PacketDistributor.sendToPlayersTrackingEntity(npc,
                new KrakenPunchPayload(npc.getId(), arm, target.getId()));
    }

    @Override
    protected boolean step(NpcContext ctx, int age) {
        face(ctx);
        if (age == 2) { // reach hit
            LivingEntity npc = ctx.npc();
            LivingEntity t = ctx.target();
            // The hit reaches a little further than inRange. With reach 4, inRange needs 2.8
            // blocks, but the hit lands out to 3.5.
            if (t != null && t.isAlive()
                    && npc.distanceTo(t) <= Arms.tier(npc).reach * 0.75 + 0.5
                    && ctx.caster().canHarm(t) && Arms.hit(npc, t, Arms.melee(npc))) {
                // Knockback runs only when hurt succeeded. A target straight above or below has no
                // horizontal direction and gets none.
                Vec3 away = t.position().subtract(npc.position()).multiply(1, 0, 1);
                if (away.lengthSqr() > 1.0e-4) {
                    Vec3 d = away.normalize();
                    t.knockback(0.45, -d.x, -d.z);
                }
            }
            // Plays at tick 2 whether or not the hit landed.
            Arms.sound(npc, SoundEvents.PLAYER_ATTACK_STRONG, 0.6f, 0.8f);
        }
        return age < 7;
    }
}
