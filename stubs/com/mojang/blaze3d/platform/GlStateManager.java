// Stand-in for Minecraft 1.21.1 (Mojang library): GlStateManager, written from how reAwakening calls it.
package com.mojang.blaze3d.platform;

/** GL state (inert). */
public class GlStateManager {
    public enum SourceFactor { ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, DST_COLOR, SRC_COLOR }
    public enum DestFactor { ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, SRC_COLOR, ONE_MINUS_SRC_COLOR }
}
