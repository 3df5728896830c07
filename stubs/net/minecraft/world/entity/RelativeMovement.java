// Stand-in for Minecraft 1.21.1: RelativeMovement, written from how reAwakening calls it.
package net.minecraft.world.entity;

public enum RelativeMovement { X, Y, Z, Y_ROT, X_ROT }
