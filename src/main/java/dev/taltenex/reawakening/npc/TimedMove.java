package dev.taltenex.reawakening.npc;

import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.NpcMove;

/**
 * An NPC move with its own age counter: subclasses write {@link #begin} and {@link #step}, and
 * {@link #step} receives how many ticks the move has run.
 */
public abstract class TimedMove extends NpcMove {

    private int age;

    protected TimedMove(String name, int unlockLevel, double minRange, double maxRange, int cooldown) {
        super(name, unlockLevel, minRange, maxRange, cooldown);
    }

    @Override
    public final void start(NpcContext ctx) {
        // Reset on every start so a reused move counts from zero again.
        age = 0;
        begin(ctx);
    }

    @Override
    public final boolean tick(NpcContext ctx) {
        // Pre-increment: the first tick passes age 1. Step's result is returned as-is.
        return step(ctx, ++age);
    }

    /** One-time setup when the move starts. */
    protected abstract void begin(NpcContext ctx);

    /** One tick of the move; {@code age} counts from 1. */
    protected abstract boolean step(NpcContext ctx, int age);

    /** Turn toward the target while it is alive. */
    protected static void face(NpcContext ctx) {
        // Checks liveness first so a dead target is never aimed at.
        if (ctx.target() != null && ctx.target().isAlive()) {
            ctx.npc().aimAt(ctx.targetCenter(), 40f);
        }
    }
}
