// Stand-in for Minecraft 1.21.1: StreamDecoder, written from how reAwakening calls it.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
