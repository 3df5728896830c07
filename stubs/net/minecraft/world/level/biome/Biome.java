// Stand-in for Minecraft 1.21.1: Biome, written from how reAwakening calls it.
package net.minecraft.world.level.biome;

/** A biome; what it is comes from its key and tags in the BIOME registry. */
public class Biome {
}
