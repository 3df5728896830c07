// Stand-in for Minecraft 1.21.1: NbtOps, written from how reAwakening calls it.
package net.minecraft.nbt;

/** The stand-in's codecs encode straight to NBT tags; NbtOps is the token that says so. */
public final class NbtOps {
    /**
     * Implements no DynamicOps methods, unlike Minecraft's NbtOps; it serves only as a marker.
     */
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
}
