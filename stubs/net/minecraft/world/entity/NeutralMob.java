// Stand-in for Minecraft 1.21.1: NeutralMob, written from how reAwakening calls it.
package net.minecraft.world.entity;

/** A mob that only fights once angered; {@link #stopBeingAngry()} calms it down. */
public interface NeutralMob {
    /**
     * Minecraft's interface also holds anger time and the persistent anger target.
     */
    void stopBeingAngry();
}
