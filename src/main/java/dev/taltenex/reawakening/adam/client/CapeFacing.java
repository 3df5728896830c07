/*
 * Holds the camera-facing state for drawing the cape's grain cards and must be updated each frame
 * before grain is called. update inverts the 3x3 part of the model-view matrix combined with the
 * current pose to find which local directions appear as screen right and up, and measures the
 * camera's distance to the entity to set detail and extras. grain then spans a square along the
 * stored axes, so every card faces the camera whatever the pose. The fields keep their last values
 * and start as local x and y with full detail.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Camera-facing axes for the grain cards, plus a level of detail that drops with the camera's distance and a flag for
 * drawing extras only up close.
 */
final class CapeFacing {
    /**
     * Up to NEAR blocks detail stays at 1; between NEAR and FAR it falls linearly to MIN_DETAIL
     * and stays there.
     */
    private static final float NEAR = 10.0F;
    private static final float FAR = 40.0F;
    private static final float MIN_DETAIL = 0.3F;
    /**
     * Extras are on only while the camera is closer than this.
     */
    private static final float EXTRAS = 24.0F;
    /**
     * The right axis in local space defaults to +x and the up axis below defaults to +y.
     */
    float rx = 1.0F;
    float ry;
    float rz;
    float ux;
    float uy = 1.0F;
    float uz;
    float detail = 1.0F;
    boolean extras = true;

    void update(PoseStack.Pose pose, Entity entity) {
        Matrix3f inverse = new Matrix4f(RenderSystem.getModelViewMatrix()).mul(pose.pose()).get3x3(new Matrix3f());
        // A near-zero determinant cannot be inverted, so the axes fall back to local x and y.
        if (Math.abs(inverse.determinant()) > 1.0E-12F) {
            inverse.invert();
            // Mapping screen x and y back through the inverse gives the local directions drawn as
            // right and up; normalizing removes any scale in the pose.
            Vector3f right = inverse.transform(new Vector3f(1.0F, 0.0F, 0.0F)).normalize();
            Vector3f up = inverse.transform(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
            rx = right.x;
            ry = right.y;
            rz = right.z;
            ux = up.x;
            uy = up.y;
            uz = up.z;
        } else {
            rx = 1.0F;
            ry = 0.0F;
            rz = 0.0F;
            ux = 0.0F;
            uy = 1.0F;
            uz = 0.0F;
        }
        float distance = (float) Math.sqrt(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .distanceToSqr(entity.getX(), entity.getY(), entity.getZ()));
        // Example: at distance 25, (25 − 10) / 30 × 0.7 = 0.35, so detail is 0.65; it is 1 at 10
        // or closer and 0.3 at 40 or beyond.
        detail = Mth.clamp(1.0F - (distance - NEAR) / (FAR - NEAR) * (1.0F - MIN_DETAIL), MIN_DETAIL, 1.0F);
        extras = distance < EXTRAS;
    }

    /**
     * Emits one quad centred on the point, reaching size along each axis, with corners in the
     * order bottom-left, bottom-right, top-right, top-left and the full texture mapped with v = 1
     * at the bottom.
     */
    void grain(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float size,
               float red, float green, float blue, float alpha, int light) {
        float rightX = rx * size;
        float rightY = ry * size;
        float rightZ = rz * size;
        float upX = ux * size;
        float upY = uy * size;
        float upZ = uz * size;
        vertex(consumer, pose, x - rightX - upX, y - rightY - upY, z - rightZ - upZ, 0.0F, 1.0F, red, green, blue, alpha, light);
        vertex(consumer, pose, x + rightX - upX, y + rightY - upY, z + rightZ - upZ, 1.0F, 1.0F, red, green, blue, alpha, light);
        vertex(consumer, pose, x + rightX + upX, y + rightY + upY, z + rightZ + upZ, 1.0F, 0.0F, red, green, blue, alpha, light);
        vertex(consumer, pose, x - rightX + upX, y - rightY + upY, z - rightZ + upZ, 0.0F, 0.0F, red, green, blue, alpha, light);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, float red, float green, float blue, float alpha, int light) {
        // Every vertex gets the same upward normal and no overlay, so the cards are shaded alike
        // whichever way they face.
        consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
