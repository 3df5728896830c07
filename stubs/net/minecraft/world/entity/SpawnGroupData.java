// Stand-in for Minecraft 1.21.1: SpawnGroupData, written from how reAwakening calls it.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
