// Stand-in for Minecraft 1.21.1: WalkTarget, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.phys.Vec3;

/** Where a brain wants its mob to walk, how fast, and how close counts as there. */
public class WalkTarget {
    private final Vec3 target;
    private final float speedModifier;
    private final int closeEnoughDist;

    public WalkTarget(Vec3 target, float speedModifier, int closeEnoughDist) {
        this.target = target;
        this.speedModifier = speedModifier;
        this.closeEnoughDist = closeEnoughDist;
    }

    /**
     * Minecraft returns a PositionTracker, not Vec3.
     */
    public Vec3 getTarget() { return target; }

    public float getSpeedModifier() { return speedModifier; }

    public int getCloseEnoughDist() { return closeEnoughDist; }
}
