package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Krackle clusters on Omega beams: one at the source, a drifting row along
 * the path and a pair around the path's sharpest turn.
 */
final class OmegaBeamKrackle {

    /** Cluster colours: the glow and its rim. */
    static final int GLOW = 0xE8101C, RIM = 0xFF3B30;

    /** Spacing between marks along the path. */
    private static final double GAP = 2.0;
    /** How far the marks drift along the path per unit of time. */
    private static final double DRIFT = 0.12;
    /** When muted, marks closer than this to the source are skipped. */
    private static final double CLEAR = 1.0;
    /** When muted, marks are drawn smaller up to this distance from the source. */
    private static final double SHRINK_UNTIL = 3.0;
    /** Smallest turn, in radians, that gets a pair of clusters. */
    private static final double BEND = 0.06;

    private OmegaBeamKrackle() {
    }

    /** A cluster at the beam's source; skipped when muted. */
    static void eye(PoseStack stack, MultiBufferSource buffers, Vec3 cam, Vec3 a,
                    float scale, float time, long seed, boolean mute) {
        if (mute)
            return;
        KrackleDraw.cluster(stack, buffers, a.subtract(cam), 0.17f * scale, time, seed, GLOW, RIM);
    }

    /** Marks spaced along the beam and drifting with time, plus two swaying
     *  around its sharpest turn. */
    static void along(PoseStack stack, MultiBufferSource buffers, Vec3 cam, List<Vec3> pts,
                      float scale, float time, long seed, boolean mute) {
        // A single point has no length to place marks on.
        if (pts.size() < 2)
            return;
        Vec3 a = pts.get(0);
        double[] seg = cumulative(pts);
        double len = seg[seg.length - 1];
        double drift = time * DRIFT;
        // Starts one mark before the path so that the first s lands just under or at zero. With
        // drift 1.2, k is -1 and s is 0.
        for (long k = (long) Math.floor((-CLEAR * 0.8 - drift) / GAP); ; k++) {
            double s = CLEAR * 0.8 + k * GAP + drift;
            if (s > len)
                break;
            if (s < 0)
                continue;
            // The seed follows k, so each mark keeps its look as it drifts.
            draw(stack, buffers, cam, a, point(pts, seg, s), 0.14f * scale, time, seed + k * 31, mute);
        }
        int bend = sharpestTurn(pts);
        // sharpestTurn returns either -1 or an interior index of at least 1.
        if (bend > 0) {
            for (int side = -1; side <= 1; side += 2) {
                // Each cluster sways ±0.35 around a point 0.6 before or after the turn.
                double wave = 0.35 * Math.sin(time * 0.21 + side * 1.3);
                draw(stack, buffers, cam, a,
                        point(pts, seg, Mth.clamp(seg[bend] + side * 0.6 + wave, 0, len)),
                        0.16f * scale, time, seed + 7919L * (side + 3), mute);
            }
        }
    }

    private static void draw(PoseStack stack, MultiBufferSource buffers, Vec3 cam, Vec3 a,
                             Vec3 s, float size, float time, long seed, boolean mute) {
        if (mute) {
            // Muted beams keep marks away from the source and shrink those close to it.
            double near = s.distanceTo(a);
            if (near < CLEAR)
                return;
            // A mark 2.0 from the source is drawn at 0.775 of its size.
            size *= (float) Mth.clampedMap(near, CLEAR, SHRINK_UNTIL, 0.55, 1);
        }
        KrackleDraw.cluster(stack, buffers, s.subtract(cam), size, time, seed, GLOW, RIM);
    }

    /** Index of the sharpest turn in the path, or -1 if none exceeds BEND. */
    private static int sharpestTurn(List<Vec3> pts) {
        int best = -1;
        double bestAngle = BEND;
        for (int i = 1; i + 1 < pts.size(); i++) {
            Vec3 u = pts.get(i).subtract(pts.get(i - 1));
            Vec3 v = pts.get(i + 1).subtract(pts.get(i));
            // Repeated points give no direction and are skipped.
            if (u.lengthSqr() < 1e-9 || v.lengthSqr() < 1e-9)
                continue;
            // Rounding can push the dot product just past ±1, so it is clamped to keep acos from
            // returning NaN.
            double angle = Math.acos(Mth.clamp(u.normalize().dot(v.normalize()), -1, 1));
            if (angle > bestAngle) {
                bestAngle = angle;
                best = i;
            }
        }
        return best;
    }

    private static double[] cumulative(List<Vec3> pts) {
        // seg[i] is the arc length from the first point to point i, and seg[0] is 0.
        double[] seg = new double[pts.size()];
        for (int i = 1; i < seg.length; i++)
            seg[i] = seg[i - 1] + pts.get(i - 1).distanceTo(pts.get(i));
        return seg;
    }

    /** The point at arc-length {@code s} along the sampled path. */
    private static Vec3 point(List<Vec3> pts, double[] seg, double s) {
        for (int i = 1; i < seg.length; i++)
            if (s <= seg[i]) {
                double span = seg[i] - seg[i - 1];
                // A zero-length span returns its end point instead of dividing by zero. An s past
                // the end falls through to the last point.
                return span < 1e-9 ? pts.get(i)
                        : pts.get(i - 1).lerp(pts.get(i), (s - seg[i - 1]) / span);
            }
        return pts.get(pts.size() - 1);
    }
}
