/*
 * Emits camera-facing flares, flat rings, shell spheres and ribbon rays as textured quads. Every
 * shape ends in quad, which darkens the colour by alpha, keeps vertex alpha at 255, and writes
 * four full-bright vertices. The rings, spheres and rays go through quad2, which writes each quad
 * a second time with reversed winding so both faces show. Callers pass the camera position as the
 * origin, so vertex positions are camera-relative.
 */
package dev.taltenex.reawakening.surfer.board.bigbang.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

/**
 * World-space shape emitters shared by the charge and the burst: an always-facing flare, rings, shell
 * spheres and rays. Vertices are emitted relative to the camera position.
 *
 * Vertices are full-bright with no overlay.
 */
public final class CosmicShapes {

    private CosmicShapes() {}

    /**
     * An always-facing flare quad in world space, rotated by spin.
     */
    public static void flare(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 cam, final Vec3 at,
                             final double half, final double spin, final int rgb, final float alpha) {
        // Builds a basis facing the camera. It falls back to fixed axes when the camera sits on
        // the point, or when it looks straight up or down and the cross product vanishes.
        final Vec3 toward = cam.subtract(at);
        final Vec3 look = toward.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : toward.normalize();
        final Vec3 up0 = new Vec3(0, 1, 0).cross(look);
        final Vec3 right = up0.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : up0.normalize();
        final Vec3 up = look.cross(right).normalize();

        // Rotates the basis by spin. At spin 0, broad is right × half and tall is up × half,
        // giving a quad 2 × half wide and tall.
        final Vec3 broad = right.scale(Math.cos(spin)).add(up.scale(Math.sin(spin))).scale(half);
        final Vec3 tall = up.scale(Math.cos(spin)).subtract(right.scale(Math.sin(spin))).scale(half);
        quad(pose, buffer, cam, at.subtract(broad).subtract(tall), at.add(broad).subtract(tall),
                at.add(broad).add(tall), at.subtract(broad).add(tall), 0, 1, 0, 1, rgb, alpha);
    }

    /**
     * A flat ring or annulus in world space, drawn double-sided so it reads from any angle.
     */
    public static void ring(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 cam, final Vec3 at,
                            final Vec3 axisA, final Vec3 axisB, final double inner, final double outer,
                            final int segments, final double twist, final double drift, final int rgb, final float alpha) {
        // Nothing is drawn for a non-positive outer radius or alpha.
        if (outer <= 0 || alpha <= 0) return;
        for (int i = 0; i < segments; i++) {
            // Each segment spans an equal angle, e.g. 7.5° for 48 segments.
            final double a0 = Math.PI * 2 * i / segments;
            final double a1 = Math.PI * 2 * (i + 1) / segments;
            final Vec3 d0 = axisA.scale(Math.cos(a0)).add(axisB.scale(Math.sin(a0)));
            final Vec3 d1 = axisA.scale(Math.cos(a1)).add(axisB.scale(Math.sin(a1)));
            // v climbs by twist across the whole ring, offset by drift. With twist 24 and 48
            // segments, v advances 0.5 per segment.
            final double v0 = twist * i / segments + drift;
            final double v1 = twist * (i + 1) / segments + drift;
            // With an inner radius of 0, every inner point lands on the centre and the ring
            // becomes a disc.
            final Vec3 inner0 = at.add(d0.scale(inner));
            final Vec3 inner1 = at.add(d1.scale(inner));
            quad2(pose, buffer, cam, inner0, at.add(d0.scale(outer)), at.add(d1.scale(outer)), inner1,
                    v0, v1, rgb, alpha);
        }
    }

    /**
     * A shell sphere in world space.
     */
    public static void sphere(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 cam, final Vec3 at,
                               final double radius, final int rings, final int sectors, final double spin,
                               final int rgb, final float alpha) {
        if (radius <= 0 || alpha <= 0) return;
        for (int i = 0; i < rings; i++) {
            // Latitude runs from −π/2 to π/2 in equal bands, e.g. 18° each for 10 rings.
            final double a0 = Math.PI * i / rings - Math.PI / 2;
            final double a1 = Math.PI * (i + 1) / rings - Math.PI / 2;
            for (int j = 0; j < sectors; j++) {
                final double b0 = Math.PI * 2 * j / sectors;
                final double b1 = Math.PI * 2 * (j + 1) / sectors;
                final Vec3 west = point(a0, b0, radius), east = point(a0, b1, radius);
                final Vec3 eastSouth = point(a1, b1, radius), westSouth = point(a1, b0, radius);
                // v runs from 0 at the bottom pole to 2 at the top, shifted by spin.
                final double o = (double) i / rings * 2 + spin;
                final double s = (double) (i + 1) / rings * 2 + spin;
                quad2(pose, buffer, cam, at.add(west), at.add(east), at.add(eastSouth), at.add(westSouth), o, s, rgb, alpha);
            }
        }
    }

    /**
     * A ray from a point to a point, as a thin camera-facing ribbon.
     */
    public static void ray(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 cam,
                           final Vec3 from, final Vec3 to, final double thickness, final int rgb, final float alpha) {
        // This side vector is perpendicular to both the ray and the line of sight. It is zero when
        // from equals to or the camera lies on the ray's line, and then nothing is drawn.
        final Vec3 toward = from.subtract(to).cross(cam.subtract(from));
        if (toward.lengthSqr() < 1.0E-9) return;
        // The ribbon is 2 × thickness wide.
        final Vec3 side = toward.normalize().scale(thickness);
        quad2(pose, buffer, cam, to.subtract(side), to.add(side), from.add(side), from.subtract(side), 0, 1, rgb, alpha);
    }

    /**
     * Latitude is measured from the equator, and longitude sweeps the XZ plane.
     */
    private static Vec3 point(final double latitude, final double longitude, final double radius) {
        return new Vec3(Math.cos(latitude) * Math.cos(longitude) * radius, Math.sin(latitude) * radius,
                Math.cos(latitude) * Math.sin(longitude) * radius);
    }

    /** Both faces, so back face culling never hides the shape. */
    public static void quad2(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 origin,
                             final Vec3 a, final Vec3 b, final Vec3 c, final Vec3 d,
                             final double v0, final double v1, final int rgb, final float alpha) {
        quad(pose, buffer, origin, a, b, c, d, 0, 1, v0, v1, rgb, alpha);
        // Reversing the vertex order flips the face, and swapping v0 and v1 keeps the texture
        // lined up with the front face.
        quad(pose, buffer, origin, d, c, b, a, 0, 1, v1, v0, rgb, alpha);
    }

    private static void quad(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 origin,
                             final Vec3 p1, final Vec3 p2, final Vec3 p3, final Vec3 p4,
                             final double u0, final double u1, final double v0, final double v1,
                             final int rgb, final float alpha) {
        // Alpha fades by scaling the colour channels: 0xFFFFFF at alpha 0.5 gives 127 in each
        // channel.
        final int r = (int) (((rgb >> 16) & 0xFF) * alpha);
        final int g = (int) (((rgb >> 8) & 0xFF) * alpha);
        final int b = (int) ((rgb & 0xFF) * alpha);
        // Subtracting the origin makes each vertex camera-relative.
        vertex(pose, buffer, p1.subtract(origin), (float) u0, (float) v0, r, g, b);
        vertex(pose, buffer, p2.subtract(origin), (float) u1, (float) v0, r, g, b);
        vertex(pose, buffer, p3.subtract(origin), (float) u1, (float) v1, r, g, b);
        vertex(pose, buffer, p4.subtract(origin), (float) u0, (float) v1, r, g, b);
    }

    private static void vertex(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 at,
                               final float u, final float v, final int r, final int g, final int b) {
        // 0x00F000F0 is packed full block and sky light, so world lighting never dims these
        // vertices. The normal is fixed upward.
        buffer.addVertex(pose, (float) at.x, (float) at.y, (float) at.z)
            .setColor(r, g, b, 255)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(0x00F000F0)
            .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
