// Stand-in for Minecraft 1.21.1: Structure, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure;

/** A kind of structure (village, outpost...); its identity is its key in the STRUCTURE registry. */
public class Structure {
}
