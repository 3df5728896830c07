// Stand-in for Minecraft 1.21.1: StringRepresentable, written from how reAwakening calls it.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
