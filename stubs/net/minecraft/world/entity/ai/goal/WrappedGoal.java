// Stand-in for Minecraft 1.21.1: WrappedGoal, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public boolean canBeReplacedBy(WrappedGoal other) {
        return isInterruptable() && other.getPriority() < getPriority();
    }

    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override public boolean requiresUpdateEveryTick() { return goal.requiresUpdateEveryTick(); }
    @Override public void tick() { goal.tick(); }
    @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }
    @Override public void setFlags(EnumSet<Flag> flags) { goal.setFlags(flags); }

    @Override
    public void start() {
        if (!running) {
            running = true;
            goal.start();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            goal.stop();
        }
    }

    public boolean isRunning() { return running; }

    public int getPriority() { return priority; }

    public Goal getGoal() { return goal; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof WrappedGoal w && w.goal.equals(goal);
    }

    @Override
    public int hashCode() { return goal.hashCode(); }
}
