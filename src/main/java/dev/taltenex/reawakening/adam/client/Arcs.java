/*
 * Builds lightning-like arcs as raw coloured vertices on a consumer and pose supplied by the
 * caller. arc splits the span from start to end into equal segments and jitters each inner point;
 * line draws each segment twice through cross, a wide faint glow and then a narrow bright core.
 * cross emits two perpendicular quads, each written with both windings. Only position and colour
 * are written for each vertex.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Jagged arcs drawn as crossed ribbons: a wide, faint orange glow with a narrow, bright pale core on top.
 * Alpha scales both passes.
 */
final class Arcs {
    private Arcs() {
    }

    /**
     * With segments at 0 or below the loop never runs and nothing is drawn; the jitter comes from
     * the given random source.
     */
    static void arc(VertexConsumer consumer, Matrix4f pose, Vec3 from, Vec3 to, float halfWidth, RandomSource random,
                    int segments, float alpha) {
        Vec3 span = to.subtract(from);
        double length = span.length();
        if (length < 0.001) return;
        Vec3 previous = from;
        for (int index = 1; index <= segments; index++) {
            // Inner points shift by up to ±17.5% of the full length on each axis (0.35 × 0.5), and
            // the last point is pinned to the end. Example: length 4 with 4 segments puts point 1
            // at a quarter of the way, moved by up to ±0.7 on each axis.
            Vec3 point = index == segments ? to : from.add(span.scale((double) index / segments)).add(
                    (random.nextDouble() - 0.5) * length * 0.35,
                    (random.nextDouble() - 0.5) * length * 0.35,
                    (random.nextDouble() - 0.5) * length * 0.35);
            line(consumer, pose, previous, point, halfWidth, alpha);
            previous = point;
        }
    }

    /** One straight stroke: the glow first, then the core. */
    static void line(VertexConsumer consumer, Matrix4f pose, Vec3 from, Vec3 to, float halfWidth, float alpha) {
        // With halfWidth 0.05 and alpha 1, the orange glow is 0.15 wide at alpha 0.3, and the
        // near-white core is 0.05 wide at alpha 0.95.
        cross(consumer, pose, from, to, halfWidth * 3.0F, 1.0F, 0.65F, 0.12F, 0.3F * alpha);
        cross(consumer, pose, from, to, halfWidth, 1.0F, 0.96F, 0.8F, 0.95F * alpha);
    }

    /** Two perpendicular strips, so the stroke has width from any viewing angle. */
    private static void cross(VertexConsumer consumer, Matrix4f pose, Vec3 from, Vec3 to, float halfWidth,
                              float red, float green, float blue, float alpha) {
        Vec3 axis = to.subtract(from);
        // A near-zero segment gives no direction to normalize, so it is skipped.
        if (axis.lengthSqr() < 1.0E-8) return;
        axis = axis.normalize();
        // Crossing with world up degenerates when the axis is nearly vertical, so above |y| 0.9
        // the x axis is used; crossing again gives a third direction perpendicular to both.
        Vec3 across = axis.cross(Math.abs(axis.y) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0)).normalize();
        Vec3 normal = axis.cross(across).normalize();
        quad(consumer, pose, from, to, across.scale(halfWidth), red, green, blue, alpha);
        quad(consumer, pose, from, to, normal.scale(halfWidth), red, green, blue, alpha);
    }

    private static void quad(VertexConsumer consumer, Matrix4f pose, Vec3 from, Vec3 to, Vec3 offset,
                             float red, float green, float blue, float alpha) {
        // The strip runs from from±offset to to±offset, so it is twice the offset wide.
        float[][] corners = {
                {(float) (from.x - offset.x), (float) (from.y - offset.y), (float) (from.z - offset.z)},
                {(float) (from.x + offset.x), (float) (from.y + offset.y), (float) (from.z + offset.z)},
                {(float) (to.x + offset.x), (float) (to.y + offset.y), (float) (to.z + offset.z)},
                {(float) (to.x - offset.x), (float) (to.y - offset.y), (float) (to.z - offset.z)}
        };
        // Both windings, so the strip shows from either side.
        for (int i : new int[]{0, 1, 2, 3, 3, 2, 1, 0}) {
            consumer.addVertex(pose, corners[i][0], corners[i][1], corners[i][2]).setColor(red, green, blue, alpha);
        }
    }
}
