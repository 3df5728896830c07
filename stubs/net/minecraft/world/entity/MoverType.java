// Stand-in for Minecraft 1.21.1: MoverType, written from how reAwakening calls it.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
