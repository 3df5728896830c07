// Stand-in for Minecraft 1.21.1: RenderShape, written from how reAwakening calls it.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
