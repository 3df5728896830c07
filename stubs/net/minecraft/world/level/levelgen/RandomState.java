// Stand-in for Minecraft 1.21.1: RandomState, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen;

/** World-generation noise state; the flat stand-in generator needs none. */
public class RandomState {
}
