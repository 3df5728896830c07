// Stand-in for Minecraft 1.21.1: Packet, written from how reAwakening calls it.
package net.minecraft.network.protocol;

/** A packet for a listener of type T; the stand-in keeps packets as plain objects (recorded, not serialized). */
public interface Packet<T> {
}
