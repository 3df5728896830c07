// Stand-in for Minecraft 1.21.1: Mirror, written from how reAwakening calls it.
package net.minecraft.world.level.block;

public enum Mirror { NONE, LEFT_RIGHT, FRONT_BACK }
