// Stand-in for Minecraft 1.21.1: Position, written from how reAwakening calls it.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
