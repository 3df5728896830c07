// Stand-in for the Awakened engine: NpcMove, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.npc;

/**
 * One NPC move. The brain may start it when the NPC's mastery reaches {@link #unlockLevel()}, the target is
 * {@link #inRange}, {@link #canStart} passes, line of sight holds (unless not needed), it is off cooldown and
 * affordable; then it calls {@link #start}, {@link #tick} until false, and {@link #stop}.
 */
public abstract class NpcMove {
    private final String name;
    private final int unlockLevel;
    private final double minRange, maxRange;
    private final int cooldownTicks;

    protected NpcMove(String name, int unlockLevel, double minRange, double maxRange, int cooldownTicks) {
        this.name = name;
        this.unlockLevel = unlockLevel;
        this.minRange = minRange;
        this.maxRange = maxRange;
        this.cooldownTicks = cooldownTicks;
    }

    public String name() { return name; }
    public int unlockLevel() { return unlockLevel; }
    public double minRange() { return minRange; }
    public double maxRange() { return maxRange; }
    public int cooldownTicks() { return cooldownTicks; }

    public abstract void start(NpcContext ctx);
    public abstract boolean tick(NpcContext ctx);
    public void stop(NpcContext ctx, boolean interrupted) {}

    public float staminaCost() { return 0F; }
    public String balanceKey() { return name; }
    public float score(NpcContext ctx) { return 1F; }
    public boolean inRange(NpcContext ctx) {
        double d = ctx.distance();
        return d >= minRange && d <= maxRange;
    }
    public boolean canStart(NpcContext ctx) { return true; }
    public boolean committed() { return false; }
    public boolean needsLineOfSight() { return true; }
    public double footworkWhileRunning() { return 0.0; }
    public boolean allowsSidestep() { return false; }
}
