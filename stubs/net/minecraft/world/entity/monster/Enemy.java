// Stand-in for Minecraft 1.21.1: Enemy, written from how reAwakening calls it.
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {
}
