// Stand-in for Minecraft 1.21.1: StreamEncoder, written from how reAwakening calls it.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
