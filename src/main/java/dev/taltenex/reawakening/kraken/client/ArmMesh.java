package dev.taltenex.reawakening.kraken.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

/**
 * Pure-geometry helpers for the kraken's procedural tentacle arms: cubic Bezier curves, a
 * coherent sine "ripple" rigged along the curve, oriented quads, and the clawed tip.
 */
final class ArmMesh {
    private ArmMesh() {}

    private static final float ROOT_THICK = 0.16f;
    private static final float TIP_THICK = 0.10f;
    /** Arms grow thicker with reach beyond three blocks. */
    private static final float THICKEN_PER_BLOCK = 0.04f;
    private static final float JOINT = 0.80f;
    private static final float PRONG_LENGTH = 0.32f;
    private static final float PRONG_THICK = 0.055f;
    private static final double RIPPLE = 0.17;

    private static final class Ripple {
        final Vec3 w1;
        final Vec3 w2;
        final double amp;
        final double time;
        final int seed;

        Ripple(Vec3 w1, Vec3 w2, double amp, double time, int seed) {
            this.w1 = w1;
            this.w2 = w2;
            this.amp = amp;
            this.time = time;
            this.seed = seed;
        }

        /** Displace a curve point along the coherent wave for this arm at {@code t} in [0,1]. */
        Vec3 apply(Vec3 point, double t) {
            // At or below this amplitude the point is returned unchanged and no sine is evaluated.
            if (amp <= 1.0e-4) {
                return point;
            }
            // The envelope is zero at t=0 and t=1, so the root and tip stay on the curve; the
            // (0.45 + 0.55t) factor leans the swell toward the tip. At t=0.5 it is 1 × 0.725 =
            // 0.725.
            double envelope = Math.sin(Math.PI * t) * (0.45 + 0.55 * t);
            double wave1 = Math.sin(7.225663103256523 * t - time * 0.19 + seed * 1.9);
            double wave2 = Math.sin(5.026548245743669 * t - time * 0.13 + seed * 2.7);
            return point.add(w1.scale(wave1 * amp * envelope)).add(w2.scale(wave2 * 0.75 * amp * envelope));
        }

        static Ripple along(Vec3 start, Vec3 end, double amp, double time, int seed) {
            Vec3 w1 = side(end.subtract(start));
            Vec3 dir = end.subtract(start).lengthSqr() < 1.0e-8 ? new Vec3(0, 0, 1) : end.subtract(start).normalize();
            // w1 is perpendicular to the chord, and w1 × dir is perpendicular to both, so the two
            // waves push the curve sideways in two different planes.
            return new Ripple(w1, w1.cross(dir), amp, time, seed);
        }
    }

    /** A unit vector roughly perpendicular to {@code v}. */
    private static Vec3 side(Vec3 v) {
        Vec3 forward = v.lengthSqr() < 1.0e-8 ? new Vec3(0, 0, 1) : v.normalize();
        // When forward is nearly vertical, the reference switches to +x so the cross product does
        // not shrink toward zero.
        Vec3 ref = Math.abs(forward.y) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        return forward.cross(ref).normalize();
    }

    static Vec3 bezier(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double t) {
        double mt = 1.0 - t;
        return p0.scale(mt * mt * mt)
                .add(p1.scale(3.0 * mt * mt * t))
                .add(p2.scale(3.0 * mt * t * t))
                .add(p3.scale(t * t * t));
    }

    static Vec3[] curve(Vec3 start, Vec3 control, Vec3 end) {
        return curve(start, control, end, null);
    }

    /**
     * Cubic Bezier control points from {@code start} to {@code target}.
     *
     * @param endHandle optional offset from the target for the far control point; {@code null} places
     *                  it part-way back toward the first handle, lifted slightly upward
     */
    static Vec3[] curve(Vec3 start, Vec3 control, Vec3 target, Vec3 endHandle) {
        // Longer reach -> the first handle reaches further along the control direction.
        double firstSlack = 0.30 + 0.30 * target.distanceTo(start);
        Vec3 firstHandle = start.add(control.scale(firstSlack));
        Vec3 secondHandle;
        if (endHandle != null) {
            secondHandle = target.add(endHandle);
        } else {
            Vec3 slackDirection = firstHandle.subtract(target);
            // The second handle sits 30% of the way from the target back toward the first handle,
            // raised 0.2.
            secondHandle = target.add(slackDirection.scale(0.30)).add(0.0, 0.20, 0.0);
        }
        return new Vec3[] {start, firstHandle, secondHandle, target};
    }

    /**
     * Render one coherent tentacle arm: a tapering Bezier of alternating-thickness segments displaced
     * by a ripple that fades out at both ends, with the clawed tip aiming along the displaced curve.
     *
     * @param origin         anchor the emitted coordinates are relative to
     * @param skipInnerDist  skip segments whose midpoint lies within this distance of
     *                       {@code origin}. 0 or less = none.
     */
    static void arm(PoseStack.Pose pose, VertexConsumer out, Vec3 origin, Vec3 start, Vec3 control, Vec3 target,
            Vec3 handle, double curl, int light, double skipInnerDist,
            double amp, double time, int seed) {
        Vec3[] points = curve(start, control, target, handle);
        double reach = target.distanceTo(start);
        // Segment count is reach × 6 clamped to [10, 40]. Reach 3 gives 18, reach 1 gives 10, and
        // reach 8 gives 40.
        int segments = (int) Math.max(10, Math.min(40, Math.round(reach * 6)));
        // Reach 5 gives 1 + 0.04 × 2 = 1.08. Reaches of three blocks or less keep scale 1.
        float thickScale = 1.0f + THICKEN_PER_BLOCK * (float) Math.max(0.0, reach - 3.0);
        // Ripple strength grows with reach and is capped at 1.8×, which is reached at reach ≈
        // 3.96. Reach 2.2 gives amp × 0.17.
        Ripple ripple = Ripple.along(start, target, amp * RIPPLE * Math.min(1.8, reach / 2.2), time, seed);
        // The ripple leaves t=0 unmoved, so the first segment starts exactly at the Bezier start.
        Vec3 previous = points[0];
        for (int s = 1; s <= segments; s++) {
            double t = (double) s / segments;
            Vec3 point = ripple.apply(bezier(points[0], points[1], points[2], points[3], t), t);
            Vec3 mid = previous.add(point).scale(0.5);
            if (skipInnerDist <= 0.0 || mid.distanceTo(origin) > skipInnerDist) {
                // Odd segments are drawn at 80% width to give the arm a jointed look.
                float jag = (s % 2 == 0) ? 1.0f : JOINT;
                // The taper uses (s - 1)/segments, so the first segment is exactly ROOT_THICK.
                // Each length is stretched by 8% so neighbouring boxes overlap at bends.
                box(pose, out, origin, mid, point.subtract(previous),
                        (ROOT_THICK + (TIP_THICK - ROOT_THICK) * ((float) (s - 1) / segments)) * jag * thickScale,
                        (float) (point.distanceTo(previous) * 1.08), light);
            }
            previous = point;
        }
        // The claw aims from the displaced curve at t=0.93 to the target, so it follows the ripple
        // near the tip.
        Vec3 tipPoint = ripple.apply(bezier(points[0], points[1], points[2], points[3], 0.93), 0.93);
        claw(pose, out, origin, target, target.subtract(tipPoint).normalize(), curl, light);
    }

    private static Vec3[] basis(Vec3 dir) {
        Vec3 reference = Math.abs(dir.y) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 sideways = dir.cross(reference).normalize();
        // Up is recomputed from sideways, so the three axes are mutually perpendicular. dir is
        // expected to be unit length.
        Vec3 up = sideways.cross(dir).normalize();
        // Axes: LOCAL x (length), y (thickness), z (thickness).
        return new Vec3[] {dir, up, sideways};
    }

    /** A box centred on {@code center} with half-extent vectors {@code axisX}, {@code axisY}, {@code axisZ}. */
    static void orientedBox(PoseStack.Pose pose, VertexConsumer out, Vec3 origin, Vec3 center,
            Vec3 axisX, Vec3 axisY, Vec3 axisZ, int light) {
        Vec3 local = center.subtract(origin);
        Vec3[] c = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            // Bit 1 picks the x sign, bit 2 the y sign and bit 4 the z sign. The face corner lists
            // below depend on this numbering.
            c[i] = local.add(axisX.scale((i & 1) == 0 ? -1 : 1))
                    .add(axisY.scale((i & 2) == 0 ? -1 : 1))
                    .add(axisZ.scale((i & 4) == 0 ? -1 : 1));
        }
        Vec3 nx = axisX.normalize();
        Vec3 ny = axisY.normalize();
        Vec3 nz = axisZ.normalize();
        quad(pose, out, c[1], c[3], c[7], c[5], nx, light);
        quad(pose, out, c[0], c[4], c[6], c[2], nx.scale(-1), light);
        quad(pose, out, c[2], c[6], c[7], c[3], ny, light);
        quad(pose, out, c[0], c[1], c[5], c[4], ny.scale(-1), light);
        quad(pose, out, c[4], c[5], c[7], c[6], nz, light);
        quad(pose, out, c[0], c[2], c[3], c[1], nz.scale(-1), light);
    }

    /** A box centred on {@code center}: {@code length} along {@code direction}, {@code width} across it. */
    static void box(PoseStack.Pose pose, VertexConsumer out, Vec3 origin, Vec3 center, Vec3 direction,
                    float width, float length, int light) {
        // A near-zero direction cannot be normalized, so nothing is emitted.
        if (direction.lengthSqr() < 1.0e-8) {
            return;
        }
        Vec3[] axes = basis(direction.normalize());
        Vec3 lengthAxis = axes[0].scale(length * 0.5);
        Vec3 widthA = axes[1].scale(width * 0.5);
        Vec3 widthB = axes[2].scale(width * 0.5);
        Vec3 c = center.subtract(origin);
        Vec3[] corner = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            corner[i] = c
                    .add(lengthAxis.scale((i & 1) == 0 ? -1 : 1))
                    .add(widthA.scale((i & 2) == 0 ? -1 : 1))
                    .add(widthB.scale((i & 4) == 0 ? -1 : 1));
        }
        quad(pose, out, corner[1], corner[3], corner[7], corner[5], axes[0], light);
        quad(pose, out, corner[0], corner[4], corner[6], corner[2], axes[0].scale(-1), light);
        quad(pose, out, corner[2], corner[6], corner[7], corner[3], axes[1], light);
        quad(pose, out, corner[0], corner[1], corner[5], corner[4], axes[1].scale(-1), light);
        quad(pose, out, corner[4], corner[5], corner[7], corner[6], axes[2], light);
        quad(pose, out, corner[0], corner[2], corner[3], corner[1], axes[2].scale(-1), light);
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer out, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             Vec3 normal, int light) {
        // Each face maps the whole texture from 0 to 1.
        vertex(pose, out, a, 0, 1, normal, light);
        vertex(pose, out, b, 1, 1, normal, light);
        vertex(pose, out, c, 1, 0, normal, light);
        vertex(pose, out, d, 0, 0, normal, light);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer out, Vec3 p, float u, float v,
                               Vec3 normal, int light) {
        out.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }

    /** A knuckle box plus three prongs that open (flare) with {@code curl ∈ [0,1]}. */
    private static void claw(PoseStack.Pose pose, VertexConsumer out, Vec3 origin, Vec3 tip,
                             Vec3 direction, double curl, int light) {
        Vec3[] axes = basis(direction);
        // The knuckle is centred slightly behind the tip, along the direction.
        box(pose, out, origin, tip.subtract(direction.scale(0.03)), direction, 0.17f, 0.13f, light);
        // curl is clamped to [0, 1], so spread runs from 0.12 (closed) to 0.72 (fully flared).
        double spread = 0.12 + 0.60 * Math.max(0.0, Math.min(1.0, curl));
        for (int i = 0; i < 3; i++) {
            // Three prongs are spaced 120° apart around the direction.
            double angle = i * Math.PI * 2.0 / 3.0;
            Vec3 prong = direction.add(axes[1].scale(Math.cos(angle) * spread))
                    .add(axes[2].scale(Math.sin(angle) * spread)).normalize();
            // The centre is half a prong length out, so each prong's base sits at the tip.
            box(pose, out, origin, tip.add(prong.scale(PRONG_LENGTH * 0.5)), prong, PRONG_THICK, PRONG_LENGTH, light);
        }
    }
}
