// Stand-in for Minecraft 1.21.1 (Mojang library): RenderSystem, written from how reAwakening calls it.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** GL state: inert; the model-view matrix is kept so callers can read it. */
public class RenderSystem {
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};

    /**
     * Stays identity unless a caller mutates it; Minecraft's tracks the applied model-view matrix.
     */
    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }
    public static void depthMask(boolean flag) {}
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void setShaderTexture(int slot, ResourceLocation texture) {}
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }
    public static float[] getShaderColor() { return SHADER_COLOR; }
}
