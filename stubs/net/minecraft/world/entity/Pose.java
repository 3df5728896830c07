// Stand-in for Minecraft 1.21.1: Pose, written from how reAwakening calls it.
package net.minecraft.world.entity;

/**
 * Minecraft has more poses, such as SITTING and DIGGING.
 */
public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING }
