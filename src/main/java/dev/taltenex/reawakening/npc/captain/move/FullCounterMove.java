/*
 * A timed guard move. When the captain has just been hit by its current target, it raises
 * CaptainGuard for WINDOW ticks, so incoming hits are parried and countered, and it keeps facing
 * the target. stop always lowers the guard, so an interrupted move never leaves the guard up.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.npc.captain.CaptainClips;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

final class FullCounterMove extends TimedMove {

    private static final int PRESSED_TICKS = 30;
    private static final int WINDOW = 14;

    FullCounterMove() {
        super("captain_full_counter", 10, 0, 4, 200);
    }

    @Override
    public float staminaCost() {
        return 16.0F;
    }

    @Override
    public String balanceKey() {
        return "FullCounterAbility";
    }

    @Override
    public double footworkWhileRunning() {
        return 0.0;
    }

    @Override
    public boolean allowsSidestep() {
        return false;
    }

    @Override
    public float score(NpcContext ctx) {
        PoweredNpc npc = ctx.npc();
        LivingEntity foe = ctx.target();
        // The move counts as pressed only when the last mob to hurt the captain is its current
        // target and that hit came at most 30 ticks ago. Otherwise the score is 0.
        boolean pressed = foe != null
                && npc.getLastHurtByMob() == foe
                && npc.tickCount - npc.getLastHurtByMobTimestamp() <= PRESSED_TICKS;
        return pressed ? 2.1F : 0.0F;
    }

    @Override
    protected void begin(NpcContext ctx) {
        PoweredNpc npc = ctx.npc();
        face(ctx);
        npc.showClip(CaptainClips.GUARD);
        // The guard lasts WINDOW ticks, the same length step keeps the move running. Without the
        // call in stop, the guard would still end on its own deadline.
        CaptainGuard.raise(npc, WINDOW);
        CaptainFx.counterGuard((ServerLevel) npc.level(), npc);
    }

    @Override
    protected boolean step(NpcContext ctx, int tick) {
        face(ctx);
        return tick < WINDOW;
    }

    @Override
    public void stop(NpcContext ctx, boolean interrupted) {
        // Lowers the guard even when the window has not run out, because the move has ended.
        CaptainGuard.lower(ctx.npc());
        super.stop(ctx, interrupted);
    }
}
