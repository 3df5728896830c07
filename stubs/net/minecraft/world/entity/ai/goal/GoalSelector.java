// Stand-in for Minecraft 1.21.1: GoalSelector, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Runs goals by priority: each tick stops those that cannot continue, starts the usable ones whose flags are free
    (or held by a lower-priority interruptable goal), then ticks the running ones. */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        removeAllGoals(g -> g == goal);
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (filter.test(w.getGoal())) {
                w.stop();
                availableGoals.remove(w);
            }
        }
        lockedFlags.values().removeIf(w -> !w.isRunning() || !availableGoals.contains(w));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public Stream<WrappedGoal> getRunningGoals() {
        return availableGoals.stream().filter(WrappedGoal::isRunning);
    }

    /**
     * The game's selector also has a pass that ticks only goals needing every-tick updates, which
     * mobs use on alternate ticks. It also has disabled control flags that stop and block goals.
     * This stub has neither, and it never reads requiresUpdateEveryTick.
     */
    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal w : goals) {
            if (w.isRunning() && !w.canContinueToUse()) {
                w.stop();
            }
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !availableGoals.contains(w) || !flagsFree(w) || !w.canUse()) {
                continue;
            }
            for (Goal.Flag flag : w.getFlags()) {
                WrappedGoal holder = lockedFlags.put(flag, w);
                if (holder != null && holder != w) {
                    holder.stop();
                }
            }
            w.start();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning()) {
                w.tick();
            }
        }
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag flag : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(w)) {
                return false;
            }
        }
        return true;
    }
}
