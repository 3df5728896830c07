package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/** Shared textures for the particle layer: the grain, the soft veil, the two render
 *  types, and the hash/billboard helpers every tier uses. */
final class SandGrains {

    static final ResourceLocation GRAIN = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/adam/sand_grain.png");
    static final ResourceLocation VEIL = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/adam/sand_veil.png");

    /** Translucent grains, plus a cutout no-cull variant. */
    static final RenderType GRAINS = RenderType.entityTranslucent(GRAIN);
    static final RenderType GRAINS_SOLID = RenderType.entityCutoutNoCull(GRAIN);

    /** Dark grain shades and a gold accent. */
    static final int[] DARK = {0x1A1816, 0x282522, 0x38342F};
    /**
     * Colours are 0xRRGGBB with no alpha byte; alpha is passed separately.
     */
    static final int GOLD = 0xFFC850;

    private SandGrains() {
    }

    /** Deterministic pseudo-random value in [0, 1) from an id and a salt. */
    static float hash(int id, int salt) {
        // Int multiplication wraps on overflow, which scrambles the bits. The same (id, salt)
        // always gives the same value, so per-piece traits stay stable across frames.
        int v = id * 0x27d4eb2d ^ salt * 0x165667b1;
        v = (v ^ (v >>> 15)) * 0x85ebca6b;
        v = v ^ (v >>> 13);
        // Keeps the low 24 bits divided by 2^24, so the largest result, 0xFFFFFF / 0x1000000,
        // stays below 1.
        return ((v & 0xFFFFFF) / (float) 0x1000000);
    }

    /** One grain quad spanning {@code size} along {@code right} and {@code up} each way. */
    static void billboard(VertexConsumer consumer, PoseStack.Pose pose,
                          float x, float y, float z, float size, Vector3f right, Vector3f up,
                          int color, float alpha, int light) {
        float rx = right.x * size, ry = right.y * size, rz = right.z * size;
        float ux = up.x * size, uy = up.y * size, uz = up.z * size;
        // v = 1 is at the bottom edge, so the texture stands upright along up.
        vertex(consumer, pose, x - rx - ux, y - ry - uy, z - rz - uz, 0, 1, color, alpha, light);
        vertex(consumer, pose, x + rx - ux, y + ry - uy, z + rz - uz, 1, 1, color, alpha, light);
        vertex(consumer, pose, x + rx + ux, y + ry + uy, z + rz + uz, 1, 0, color, alpha, light);
        vertex(consumer, pose, x - rx + ux, y - ry + uy, z - rz + uz, 0, 0, color, alpha, light);
    }

    /** Two perpendicular planes, visible from any angle. */
    static void crossed(VertexConsumer consumer, PoseStack.Pose pose,
                        float x, float y, float z, float size, int color, float alpha, int light) {
        billboard(consumer, pose, x, y, z, size, new Vector3f(1, 0, 0), new Vector3f(0, 1, 0),
                color, alpha, light);
        // Both planes share the vertical up axis, forming an X seen from above.
        billboard(consumer, pose, x, y, z, size, new Vector3f(0, 0, 1), new Vector3f(0, 1, 0),
                color, alpha, light);
    }

    static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                       float u, float v, int color, float alpha, int light) {
        // Unpacks 0xRRGGBB. GOLD 0xFFC850 gives r 1.0, g 200/255 ≈ 0.78, b 80/255 ≈ 0.31. The
        // normal is fixed straight up.
        consumer.addVertex(pose, x, y, z)
                .setColor((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0, 1, 0);
    }
}
