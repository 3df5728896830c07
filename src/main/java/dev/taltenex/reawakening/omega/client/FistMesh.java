package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * The fist mesh: six-faced boxes. The texture is split along u into
 * three equal tiles (SKIN, CUFF, KNUCKLE); each face spans one whole tile.
 */
final class FistMesh {

    static final int SKIN = 0;
    static final int CUFF = 1;
    static final int KNUCKLE = 2;

    /** Number of tiles across the texture's u range. */
    private static final float TILES = 3.0F;

    private FistMesh() { }

    /**
     * One six-faced box textured with the given tile. The top is capped at
     * {@code yTopCap}; if that leaves the box flatter than 0.01, nothing
     * is drawn.
     */
    static void box(PoseStack poseStack, VertexConsumer buf,
                    float x0, float y0, float z0, float x1, float y1, float z1,
                    float yTopCap, int tile, int light) {
        // The sides use the capped top too, so a capped box is shorter rather than cut off.
        float top = Math.min(y1, yTopCap);
        // Boxes less than 0.01 tall, or with y0 above the cap, are skipped entirely.
        if (top - y0 < 0.01F) return;
        PoseStack.Pose pose = poseStack.last();
        // Tile 1 (CUFF) gives u = 0.333..0.667.
        float uLo = tile / TILES, uHi = (tile + 1) / TILES;
        // per face: the tile's u range, the whole v range
        quad(pose, buf, light, uLo, uHi,
                0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1); // bottom
        // v still runs 0..1, so a capped face shows its whole tile squeezed into the smaller
        // height.
        quad(pose, buf, light, uLo, uHi,
                0, 1, 0, x0, top, z1, x1, top, z1, x1, top, z0, x0, top, z0); // top (capped)
        quad(pose, buf, light, uLo, uHi,
                0, 0, -1, x1, top, z0, x1, y0, z0, x0, y0, z0, x0, top, z0); // -z
        quad(pose, buf, light, uLo, uHi,
                0, 0, 1, x0, top, z1, x0, y0, z1, x1, y0, z1, x1, top, z1); // +z
        quad(pose, buf, light, uLo, uHi,
                -1, 0, 0, x0, top, z0, x0, y0, z0, x0, y0, z1, x0, top, z1); // -x
        quad(pose, buf, light, uLo, uHi,
                1, 0, 0, x1, top, z1, x1, y0, z1, x1, y0, z0, x1, top, z0); // +x
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buf, int light,
                             float u0, float u1, float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        // a and b take u0, c and d take u1. On the side faces, v runs from 0 at the top to 1 at
        // the bottom.
        vertex(pose, buf, light, ax, ay, az, u0, 0, nx, ny, nz);
        vertex(pose, buf, light, bx, by, bz, u0, 1, nx, ny, nz);
        vertex(pose, buf, light, cx, cy, cz, u1, 1, nx, ny, nz);
        vertex(pose, buf, light, dx, dy, dz, u1, 0, nx, ny, nz);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buf, int light,
                               float x, float y, float z, float u, float v,
                               float nx, float ny, float nz) {
        // The colour is white, so the texture shows unchanged. Light comes from the caller.
        buf.addVertex(pose, x, y, z).setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(pose, nx, ny, nz);
    }
}
