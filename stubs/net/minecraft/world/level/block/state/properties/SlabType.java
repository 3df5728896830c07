// Stand-in for Minecraft 1.21.1: SlabType, written from how reAwakening calls it.
package net.minecraft.world.level.block.state.properties;

/**
 * Lacks the game's serialized names.
 */
public enum SlabType { TOP, BOTTOM, DOUBLE }
