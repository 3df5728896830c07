/*
 * Runs the Captain's quick jab as a timed move. begin faces the target and shows a right or left
 * jab clip in turn, step keeps facing every tick and lands the hit on tick 3, and step returns
 * false once the tick reaches 7. When Launched reports the target airborne, the reach grows from 3
 * to 4, the score rises and the hit becomes a small upward push rather than knockback.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerFx;
import com.awakenedmod.awakened.content.brawler.Marks;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.npc.captain.CaptainClips;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Core opener — a quick jab, with a longer reach against an airborne foe. */
final class JabMove extends TimedMove {
    private static final double REACH = 3.0, REACH_AIRBORNE = 4.0;
    private static final int HIT_AT = 3, LENGTH = 7;

    /**
     * Survives between uses, so the right/left alternation carries from one jab to the next.
     */
    private int count;

    JabMove() { super("captain_jab", 3, 0.0, REACH_AIRBORNE, 2); }

    public float staminaCost() { return 1.0f; }

    public String balanceKey() { return "BrawlerPunch"; }

    public boolean inRange(NpcContext ctx) {
        return ctx.distance() <= (Launched.airborne(ctx.target()) ? REACH_AIRBORNE : REACH);
    }

    /** Preferred against a foe in the air. */
    public float score(NpcContext ctx) { return Launched.airborne(ctx.target()) ? 1.8f : 1.3f; }

    @Override
    protected void begin(NpcContext ctx) {
        // With no target the jab shows no clip and does not advance the alternation.
        if (ctx.target() == null) return;
        face(ctx);
        // alternate hands so the punches read as a jab-jab
        ctx.npc().showClip(count++ % 2 == 0 ? CaptainClips.JAB_R : CaptainClips.JAB_L);
    }

    @Override protected boolean step(NpcContext ctx, int t) {
        face(ctx);
        if (t == HIT_AT) land(ctx);
        return t < LENGTH;
    }

    private void land(NpcContext ctx) {
        PoweredNpc npc = ctx.npc();
        ServerLevel level = (ServerLevel) npc.level();
        LivingEntity target = ctx.target();
        boolean air = Launched.airborne(target);
        // Adds half a block over inRange's reach, so 3.5 grounded and 4.5 airborne.
        double reach = (air ? REACH_AIRBORNE : REACH) + 0.5;
        // The hit call comes last, so it runs only after the alive, distance and foe checks pass;
        // a hit that fails also falls back to the whiff.
        if (!Fists.alive(target) || npc.distanceTo(target) > reach || !Fists.foe(npc, target)
                || !Fists.hit(npc, target, Fists.damage(npc, 2.0f, balanceKey()))) {
            CaptainFx.whiff(level, npc);
            return;
        }
        Vec3 dir = Fists.toward(npc, target);
        // The push is small, 0.05 of the direction sideways plus 0.06 up, while a grounded foe
        // gets 0.25 knockback with the direction negated.
        if (air) Harm.push(npc, target, dir.x * 0.05, 0.06, dir.z * 0.05);
        else Harm.knockback(npc, target, 0.25, -dir.x, -dir.z);

        BrawlerFx.punch(level, target, Marks.current(target));
    }
}
