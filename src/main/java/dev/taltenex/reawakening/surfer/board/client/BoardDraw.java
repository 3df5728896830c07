package dev.taltenex.reawakening.surfer.board.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Raw quad helpers plus this module's render types. */
final class BoardDraw {
    /**
     * Every layer uses eyes, which draws full-bright and blends additively, so vertex color sets
     * brightness.
     */
    static final RenderType CORE = RenderType.eyes(texture("board_beam_core"));
    static final RenderType GLOW = RenderType.eyes(texture("board_beam_glow"));
    static final RenderType FRINGE = RenderType.eyes(texture("board_beam_fringe"));
    static final RenderType TRAIL = RenderType.eyes(texture("board_trail"));
    static final RenderType FLARE = RenderType.eyes(texture("board_flare"));
    static final RenderType METEOR = RenderType.eyes(texture("board_meteor"));
    static final RenderType BEAM_AURA = RenderType.eyes(texture("beam_aura"));
    static final RenderType BEAM_SHEATH = RenderType.eyes(texture("beam_sheath"));
    static final RenderType BEAM_CORE = RenderType.eyes(texture("beam_core"));
    static final RenderType BEAM_HELIX = RenderType.eyes(texture("beam_helix"));
    static final RenderType BEAM_RING = RenderType.eyes(texture("beam_ring"));
    static final RenderType BEAM_STAR = RenderType.eyes(texture("beam_star"));
    static final RenderType BEAM_AURA_FLARE = RenderType.eyes(texture("beam_palm_aura"));

    private BoardDraw() {
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/surfer/" + name + ".png");
    }

    /** A ribbon through {@code points}, widened along cross(tangent, view - point) so it
     *  turns toward the viewer. One-sided. */
    static void ribbon(PoseStack.Pose pose, VertexConsumer out, Vec3 cam, Vec3 view,
                       List<Vec3> points, double halfWidth, double time, int alpha) {
        // The list needs at least two points, because a single point reads index -1 for its
        // tangent. An empty list draws nothing.
        int count = points.size();
        Vec3 prev = null;
        Vec3 prevSide = null;
        double prevV = 0;
        for (int i = 0; i < count; i++) {
            Vec3 here = points.get(i);
            Vec3 along = i + 1 < count ? points.get(i + 1).subtract(here)
                    : here.subtract(points.get(i - 1));
            Vec3 side = along.cross(view.subtract(here));
            side = side.lengthSqr() < 1e-9 ? new Vec3(0, halfWidth, 0) : side.normalize().scale(halfWidth);
            // v starts scrolled by time, then grows 0.6 per block of path length, so texture
            // stretch does not depend on point spacing.
            double v = prev == null ? -time * 0.4 : prevV + here.distanceTo(prev) * 0.6;
            if (prev != null) {
                quad(pose, out, cam, prev.subtract(prevSide), prev.add(prevSide),
                        here.add(side), here.subtract(side), prevV, v, alpha);
            }
            prev = here;
            prevSide = side;
            prevV = v;
        }
    }

    /** A four-sided prism beam from {@code start} to {@code end} — a flat billboard would
     *  fold to an edge the moment the camera lines up with the beam.
     *  {@code twist} rolls the prism's corners around its axis (radians). */
    static void prism(PoseStack.Pose pose, VertexConsumer out, Vec3 cam, Vec3 start, Vec3 end,
                      double radius, double twist, double time, int alpha) {
        Vec3 axis = end.subtract(start);
        double length = axis.length();
        // A near-zero axis gives no direction to build a frame from, and a non-positive radius
        // leaves nothing to draw.
        if (length < 1.0E-4 || radius <= 0) {
            return;
        }
        Vec3 along = axis.scale(1.0 / length);
        Vec3 side = along.cross(new Vec3(0, 1, 0));
        // A vertical beam makes the cross product vanish, so any horizontal axis serves instead.
        if (side.lengthSqr() < 1.0E-6) {
            side = new Vec3(1, 0, 0);
        }
        side = side.normalize();
        // along and side are unit length and perpendicular, so up needs no normalising.
        Vec3 up = along.cross(side);
        // v runs along the beam's length; u spans each face across the tube.
        double v0 = -time * 0.25;
        double v1 = v0 + length * 0.5; // v advances 0.5 per block
        for (int face = 0; face < 4; face++) {
            double angle = twist + face * (Math.PI / 2);
            Vec3 radial = side.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
            Vec3 width = along.cross(radial).scale(radius); // perpendicular to the tube wall
            // Each face sits radius out and spans ±radius, so the cross-section is a square 2 ×
            // radius across. A 6-block beam spans 3 in v.
            Vec3 edge = radial.scale(radius);
            Vec3 startEdge = start.add(edge);
            Vec3 endEdge = end.add(edge);
            quad(pose, out, cam, startEdge.subtract(width), startEdge.add(width),
                    endEdge.add(width), endEdge.subtract(width), v0, v1, alpha);
        }
    }

    /** A square flare centred on {@code at}, facing toward {@code from}. */
    static void flare(PoseStack.Pose pose, VertexConsumer out, Vec3 cam, Vec3 from, Vec3 at,
                      double radius, int alpha) {
        Vec3 forward = from.subtract(at);
        // Coincident points fall back to +Z. A straight-up or straight-down view falls back to +X
        // for right.
        forward = forward.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : forward.normalize();
        Vec3 right = new Vec3(0, 1, 0).cross(forward);
        right = right.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : right.normalize();
        Vec3 up = forward.cross(right).normalize();
        Vec3 r = right.scale(radius);
        Vec3 u = up.scale(radius);
        quad(pose, out, cam, at.subtract(r).subtract(u), at.add(r).subtract(u),
                at.add(r).add(u), at.subtract(r).add(u), 0, 1, alpha);
    }

    /** Two-sided quad: the quad plus its reversed winding, so back-face culling can't hide it. */
    static void quad2(PoseStack.Pose pose, VertexConsumer out, Vec3 cam,
                      Vec3 q0, Vec3 q1, Vec3 q2, Vec3 q3, double v0, double v1, int alpha) {
        quad(pose, out, cam, q0, q1, q2, q3, v0, v1, alpha);
        // Reversing the corners and swapping v0 with v1 gives every corner the same UV in both
        // passes, so the back face shows the same texture.
        quad(pose, out, cam, q3, q2, q1, q0, v1, v0, alpha);
    }

    /** A view-facing flare spun by {@code spin} round the viewer axis. */
    static void spunFlare(PoseStack.Pose pose, VertexConsumer out, Vec3 cam, Vec3 from, Vec3 at,
                          double radius, double spin, int alpha) {
        Vec3 forward = from.subtract(at);
        forward = forward.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : forward.normalize();
        Vec3 side = new Vec3(0, 1, 0).cross(forward);
        side = side.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : side.normalize();
        Vec3 up = forward.cross(side).normalize();
        // du and dv are side and up turned by spin within their own plane, and they stay
        // perpendicular. At spin 0 this matches flare.
        Vec3 du = side.scale(Math.cos(spin)).add(up.scale(Math.sin(spin))).scale(radius);
        Vec3 dv = up.scale(Math.cos(spin)).subtract(side.scale(Math.sin(spin))).scale(radius);
        quad(pose, out, cam, at.subtract(du).subtract(dv), at.add(du).subtract(dv),
                at.add(du).add(dv), at.subtract(du).add(dv), 0, 1, alpha);
    }

    /** One textured quad, camera-relative. The {@code alpha} byte also fades the additive
     *  render types out — it is their brightness. */
    static void quad(PoseStack.Pose pose, VertexConsumer out, Vec3 cam,
                     Vec3 q0, Vec3 q1, Vec3 q2, Vec3 q3, double v0, double v1, int alpha) {
        // Points arrive in world space. Subtracting cam puts them in the camera-relative frame
        // that pose is expected to use. u is 0 on the q0–q3 edge and 1 on q1–q2.
        vertex(pose, out, q0.subtract(cam), 0, (float) v0, alpha);
        vertex(pose, out, q1.subtract(cam), 1, (float) v0, alpha);
        vertex(pose, out, q2.subtract(cam), 1, (float) v1, alpha);
        vertex(pose, out, q3.subtract(cam), 0, (float) v1, alpha);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer out, Vec3 at,
                               float u, float v, int alpha) {
        // Under additive blending the color channels carry the fade, so alpha stays 255. 0xF000F0
        // is full block and sky light, so world lighting never dims the beam.
        out.addVertex(pose, (float) at.x, (float) at.y, (float) at.z)
                .setColor(alpha, alpha, alpha, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(pose, 0, 1, 0);
    }
}
