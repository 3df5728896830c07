// Stand-in for Minecraft 1.21.1: LightTexture, written from how reAwakening calls it.
package net.minecraft.client.renderer;

/** Packed light values: block light in the low 16 bits, sky light in the high 16 (each level x16). */
public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
    public static final int FULL_SKY = 0xF00000;
    public static final int FULL_BLOCK = 0xF0;

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return (packed & 0xFFFF) >> 4;
    }

    public static int sky(int packed) {
        return packed >>> 20 & 0xF;
    }
}
