// Stand-in for Minecraft 1.21.1: StreamMemberEncoder, written from how reAwakening calls it.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
