// Stand-in for the Awakened engine: GatedGoal, written from how reAwakening calls it.
package com.awakenedmod.awakened.content.entity.ai;

import java.util.function.BooleanSupplier;
import net.minecraft.world.entity.ai.goal.Goal;

/** Runs a wrapped goal only while a gate holds. */
public class GatedGoal extends Goal {
    private final Goal inner;
    private final BooleanSupplier gate;

    public GatedGoal(Goal inner, BooleanSupplier gate) {
        this.inner = inner;
        this.gate = gate;
        setFlags(inner.getFlags());
    }

    public Goal inner() { return inner; }

    @Override public boolean canUse() { return gate.getAsBoolean() && inner.canUse(); }
    @Override public boolean canContinueToUse() { return gate.getAsBoolean() && inner.canContinueToUse(); }
    @Override public boolean requiresUpdateEveryTick() { return inner.requiresUpdateEveryTick(); }
    @Override public void start() { inner.start(); }
    @Override public void stop() { inner.stop(); }
    @Override public void tick() { inner.tick(); }
}
