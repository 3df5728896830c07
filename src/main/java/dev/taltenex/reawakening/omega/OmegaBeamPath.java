package dev.taltenex.reawakening.omega;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * The beam's path: a straight line when nothing is in the way, otherwise a
 * quadratic Bezier arc that bows over or around the obstacle. Only the arc's
 * choice index needs to be shared; both sides derive the curve from it.
 */
public final class OmegaBeamPath {

    private OmegaBeamPath() {}

    /** The path resolution: segments along which the curve is drawn. */
    public static final int SAMPLES = 24;

    /** Segments checked against blocks along each candidate curve. */
    private static final int CHECKS = 10;
    /**
     * Four bows times six directions gives 24 curved choices. Add choice 0 for the straight line
     * and you get CHOICES, 25. Changing either array means changing CHOICES, or offset indexes
     * past the end.
     */
    private static final double[] BOWS = {0.25, 0.5, 0.85, 1.3};
    /**
     * This caps the bow at 9 blocks, and the control offset is twice that.
     */
    private static final double MAX_BOW = 9.0;

    public static final int CHOICES = 25;

    /** The chosen arc: the index and its control offset. */
    public record Curve(int choice, Vec3 offset) {

        public Vec3 control(Vec3 eye, Vec3 target) {
            return eye.lerp(target, 0.5).add(offset);
        }
    }

    /**
     * The first clear arc from {@code eye} to {@code target}, trying the
     * {@code remembered} choice first when it is in range: a target in the
     * open gets a straight line at choice 0, cover makes the beam curve, and
     * no clear arc at all returns {@code null}.
     */
    public static Curve find(Level level, Vec3 eye, Vec3 target, int remembered) {
        // Coincident points get the straight line. This also keeps offset from dividing by a zero
        // range.
        if (target.distanceToSqr(eye) < 1.0e-6 || clear(level, eye, null, target)) {
            return new Curve(0, Vec3.ZERO);
        }

        // Choice 0 is skipped because the straight chord has already failed. Indices outside 1..24
        // are ignored.
        if (remembered > 0 && remembered < CHOICES) {
            Vec3 offset = offset(eye, target, remembered);
            if (clear(level, eye, eye.lerp(target, 0.5).add(offset), target)) {
                return new Curve(remembered, offset);
            }
        }

        for (int k = 1; k < CHOICES; k++) {
            Vec3 offset = offset(eye, target, k);
            if (clear(level, eye, eye.lerp(target, 0.5).add(offset), target)) {
                return new Curve(k, offset);
            }
        }

        return null;
    }

    /** The perpendicular offset behind one choice: a fan of directions, then
     *  increasing bow, so the smallest deflections come first. */
    static Vec3 offset(Vec3 eye, Vec3 target, int choice) {
        Vec3 toward = target.subtract(eye);
        double range = toward.length();
        Vec3 fwd = toward.scale(1.0 / range);

        // A basis perpendicular to the gaze, so up stays up. Degenerate only
        // when the shot points straight up or down — fall back to any axis.
        Vec3 side = new Vec3(-fwd.z, 0.0, fwd.x);
        if (side.lengthSqr() < 1.0e-6) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.normalize();
        }
        Vec3 up = side.cross(fwd).normalize();
        // up is flipped, if needed, so choices that bow "up" always rise.
        if (up.y < 0.0) up = up.scale(-1.0);

        Vec3[] perp = {
            up, side, side.scale(-1.0),
            up.add(side).normalize(), up.subtract(side).normalize(),
            up.scale(-0.7),
        };
        // Take choice 8 at range 10. Index 7 picks BOWS[1] = 0.5 and perp[1] = side, giving min(9,
        // 5) * 2 = 10 blocks of offset.
        int index = choice - 1;
        double bow = BOWS[index / perp.length];
        // A quadratic Bezier passes through midpoint + offset / 2 at t = 0.5. Doubling the offset
        // puts the curve's middle min(MAX_BOW, bow * range) away from the chord.
        return perp[index % perp.length].scale(Math.min(MAX_BOW, bow * range) * 2.0);
    }

    /**
     * Every polyline vertex of the arc, {@code samples} + 1 of them.
     */
    public static List<Vec3> sample(Vec3 eye, Vec3 control, Vec3 target, int samples) {
        // samples must be at least 1. With 0, the parameter is 0/0, which is NaN.
        List<Vec3> points = new ArrayList<>(samples + 1);
        for (int i = 0; i <= samples; i++) {
            points.add(at(eye, control, target, (double) i / samples));
        }
        return points;
    }

    /** The quadratic Bezier both sides draw: the chord when the control is
     *  null, the arc otherwise. */
    public static Vec3 at(Vec3 eye, Vec3 control, Vec3 target, double t) {
        if (control == null) {
            return eye.lerp(target, t);
        }
        double u = 1.0 - t;
        return eye.scale(u * u)
                .add(control.scale(2.0 * u * t))
                .add(target.scale(t * t));
    }

    /**
     * Whether no block stands along the curve from eye to target. Entities in
     * the way are not checked.
     */
    private static boolean clear(Level level, Vec3 eye, Vec3 control, Vec3 target) {
        Vec3 prev = eye;
        for (int i = 1; i <= CHECKS; i++) {
            // Stop just short of the end point, which lies inside the target.
            Vec3 point = at(eye, control, target, i == CHECKS ? 0.97 : (double) i / CHECKS);
            // Each segment starts at the previous sample, so the ten clips cover the curve end to
            // end. Fluids do not block.
            var hit = level.clip(new ClipContext(prev, point,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
            if (hit.getType() != HitResult.Type.MISS) {
                return false;
            }
            prev = point;
        }
        return true;
    }

    /**
     * Where the gaze leaves the entity: slightly forward of the eye position
     * and offset sideways by {@code side} (-1 or 1), scaled by the entity's size.
     */
    public static Vec3 eye(LivingEntity cyclops, float partial, int side) {
        float s = cyclops.getScale();
        float yaw = (float) Math.toRadians(Mth.lerp(partial, cyclops.yHeadRotO, cyclops.yHeadRot));
        float pitch = (float) Math.toRadians(cyclops.getViewXRot(partial));
        Vec3 forward = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        // At yaw 0, forward is +z and right is -x.
        Vec3 right = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
        return cyclops.getEyePosition(partial)
                .add(forward.scale(0.28 * s))
                .add(right.scale(side * 0.075 * s));
    }
}
