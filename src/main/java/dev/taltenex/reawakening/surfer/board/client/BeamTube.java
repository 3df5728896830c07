package dev.taltenex.reawakening.surfer.board.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

/**
 * Procedural beam tubes — four-sided rings of quads whose UV scrolls
 * down the beam, so the tube itself reads as traveling energy. Each ring swells and
 * pinches in the shared wave pulse.
 */
final class BeamTube {
    private static final int RING_EVERY = 6;   // ticks between launched rings
    private static final double RING_SPEED = 1.4; // blocks per tick a ring rides out

    private BeamTube() {
    }

    /**
     * One tube layer along the shot: stacked segment rings so the pulse has something to
     * bulge.
     *
     * @param thickness the tube radius as a fraction of the beam's growing width
     * @param twist     rotation of the four faces around the axis, in radians
     */
    static void layer(PoseStack.Pose pose, VertexConsumer out, Vec3 cam, Vec3 start, Vec3 dir,
                      Vec3 basisA, Vec3 basisB, double length, double time, double scale,
                      double thickness, double twist, double flow, int alpha) {
        // There is always at least one segment, even for a very short beam. t1 is clamped so the
        // last segment stops at length.
        int segments = Math.max(1, (int) Math.ceil(length / BeamStyle.SEGMENT));
        for (int s = 0; s < segments; s++) {
            double t0 = s * BeamStyle.SEGMENT;
            double t1 = Math.min(length, t0 + BeamStyle.SEGMENT);
            double r0 = thickness * BeamStyle.width(t0, time, length, scale);
            double r1 = thickness * BeamStyle.width(t1, time, length, scale);
            Vec3 c0 = start.add(dir.scale(t0));
            Vec3 c1 = start.add(dir.scale(t1));
            // v advances 0.5 per block and scrolls by flow per time unit, so each 0.5-block
            // segment spans 0.25 in v.
            double v0 = -time * flow + t0 * 0.5;
            double v1 = -time * flow + t1 * 0.5;
            // Four sides — enough to read as a tube from any viewing angle.
            for (int face = 0; face < 4; face++) {
                double angle = twist + face * (Math.PI / 2);
                Vec3 across = basisA.scale(Math.cos(angle)).add(basisB.scale(Math.sin(angle)));
                Vec3 normal = dir.cross(across); // screen-independent tube thickness
                // Each face sits r out along across and spans ±r along normal, so the four faces
                // close into a square of half-size r.
                Vec3 q0 = c0.add(across.scale(r0));
                Vec3 q1 = c1.add(across.scale(r1));
                BoardDraw.quad(pose, out, cam,
                        q0.subtract(normal.scale(r0)), q0.add(normal.scale(r0)),
                        q1.add(normal.scale(r1)), q1.subtract(normal.scale(r1)),
                        v0, v1, alpha);
            }
        }
    }

    /** Concentric energy rings launched from the muzzle every few ticks — the volume made
     *  legible, like fired-up rings leaving a charged cannon. Each rides the beam out,
     *  spreads, and fades before it reaches the end of the beam. */
    static void rings(PoseStack.Pose pose, VertexConsumer out, Vec3 cam, Vec3 start, Vec3 dir,
                      Vec3 basisA, Vec3 basisB, double length, double time, double scale) {
        // Ring k launches at time k * RING_EVERY. oldest always lands on a ring that has already
        // travelled past length, so every ring still on the beam is visited.
        long newest = (long) Math.floor(time / RING_EVERY);
        long oldest = newest - (long) (length / (RING_SPEED * RING_EVERY)) - 1;
        for (long ring = oldest; ring <= newest; ring++) {
            double age = time - ring * RING_EVERY;
            double travel = age * RING_SPEED;
            // Rings appear only once they are 0.3 blocks from the muzzle and are dropped past the
            // end.
            if (travel < BeamStyle.HELIX_RADIUS || travel > length) {
                continue;
            }
            // Rings open as they travel, swelling with the beam's growing width and the pulse.
            double halfWidth = 0.42 * scale
                    * (1.0 + 0.35 * travel / Math.max(length, 1.0))
                    * (1.0 + 0.2 * BeamStyle.pulse(travel, time, length));
            // Rings stay at full brightness until the last 1.5 blocks, then fall linearly to 0 at
            // the end. For example, 0.75 blocks left gives 127.
            int alpha = (int) (255 * Math.min(1.0, (length - travel) / 1.5));
            Vec3 center = start.add(dir.scale(travel));
            double angle = ring * 0.7 + age * 0.15; // each ring twists differently
            Vec3 across = basisA.scale(Math.cos(angle)).add(basisB.scale(Math.sin(angle)));
            Vec3 normal = dir.cross(across);
            Vec3 u = across.scale(halfWidth);
            Vec3 v = normal.scale(halfWidth); // tube-thickness axis, camera-independent
            // The quad lies across the beam axis. It is two-sided so it shows from either end of
            // the beam.
            BoardDraw.quad2(pose, out, cam,
                    center.subtract(u).subtract(v), center.add(u).subtract(v),
                    center.add(u).add(v), center.subtract(u).add(v),
                    0, 1, alpha);
        }
    }
}
