/*
 * Draws one glowing strand that spirals around a beam's axis as a chain of two-sided quads that
 * face the camera. point places a sample at depth t along dir, swung around the axis by an angle
 * that grows with depth and shifts with time, at a radius tied to BeamStyle.width. strand walks
 * these samples STEP apart and joins each one to the one before it.
 */
package dev.taltenex.reawakening.surfer.board.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

/** The energy-helix strand that twists around the beam's core. */
final class BeamHelix {
    private static final double STEP = 0.25;
    private static final double TWIST = 1.7;     // screw pitch in radians per block
    private static final double SPIN = 0.35;     // turn speed in radians per time unit
    private static final double THICK = 0.045;   // strand half-width, multiplied by scale

    private BeamHelix() {
    }

    /** One orbiting strand, drawn as a two-sided ribbon facing the camera. */
    static void strand(PoseStack.Pose pose, VertexConsumer out, Vec3 cam, Vec3 start, Vec3 dir,
                       Vec3 basisA, Vec3 basisB, double length, double time, double scale, double phase) {
        int steps = (int) (length / STEP) + 1;
        Vec3 prev = null;
        Vec3 prevSide = null;
        double prevV = 0;
        Vec3 here = point(start, dir, basisA, basisB, 0, length, time, scale, phase);
        for (int i = 0; i <= steps; i++) {
            Vec3 last = here;
            // t is clamped to length, so the last samples repeat the end point; for length 1.0,
            // steps is 5 and passes 3 to 5 all give t=1.0.
            double t = Math.min(length, (i + 1) * STEP);
            here = point(start, dir, basisA, basisB, t, length, time, scale, phase);
            // On the final pass here and last coincide at the end, so the tangent uses the
            // backward difference instead.
            Vec3 tangent = i < steps ? here.subtract(last) : last.subtract(prev == null ? start : prev);
            Vec3 side = tangent.cross(cam.subtract(last));
            // When the tangent points at the camera, the cross product vanishes, so a fixed
            // vertical half-width is used.
            side = side.lengthSqr() < 1e-9 ? new Vec3(0, THICK, 0) : side.normalize().scale(THICK * scale);
            double v = -time * 0.8 + i * STEP;
            // The first sample only seeds prev; each later one closes a quad back to it.
            if (prev != null) {
                BoardDraw.quad2(pose, out, cam, prev.subtract(prevSide), prev.add(prevSide),
                        last.add(side), last.subtract(side), prevV, v, 0xFF);
            }
            prev = last;
            prevSide = side;
            prevV = v;
        }
    }

    private static Vec3 point(Vec3 start, Vec3 dir, Vec3 basisA, Vec3 basisB,
                              double t, double length, double time, double scale, double phase) {
        double angle = t * TWIST - time * SPIN + phase;
        double orbit = BeamStyle.HELIX_RADIUS * BeamStyle.width(t, time, length, scale);
        return start.add(dir.scale(t))
                .add(basisA.scale(Math.cos(angle) * orbit))
                .add(basisB.scale(Math.sin(angle) * orbit));
    }
}
