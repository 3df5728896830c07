// Stand-in for Minecraft 1.21.1: Difficulty, written from how reAwakening calls it.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int getId() { return ordinal(); }
}
