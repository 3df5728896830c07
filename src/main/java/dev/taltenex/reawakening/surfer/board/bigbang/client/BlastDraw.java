package dev.taltenex.reawakening.surfer.board.bigbang.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * One exploding star: an expanding shockwave shell with a dimmer one inside it, a bright ring on the
 * equator, a tilted sheath ring, a central flare that fades within the first 30 ticks, twinkling motes
 * on the shell, krackle sparks around the ring, and a screen flash right after release.
 */
final class BlastDraw {

    private BlastDraw() {}

    /**
     * Draw life in ticks.
     */
    static final int LIFE = 60;

    private static final double GROW = 18.0;

    private static final int RING_KRACKLE = 12;

    private static final int STARS = 10;

    static void draw(final PoseStack pose, final MultiBufferSource buffers, final Camera camera,
                     final Vec3 at, final double radius, final double age, final double now, final long seed) {
        // A negative age, when the start is after now, or an age past LIFE draws nothing.
        if (age < 0 || age > LIFE) return;

        final Vec3 cam = camera.getPosition();
        final PoseStack.Pose last = pose.last();
        // Reaches 1 at GROW ticks.
        final double grow = Math.min(1.0, age / GROW);
        /* ease-out: fast at first, then slowing */
        final double eased = radius * (1.0 - (1.0 - grow) * (1.0 - grow) * (1.0 - grow));
        // Full until GROW, then falls linearly to 0 at LIFE. At age 39 this is 1 − 21/42 = 0.5.
        final float fade = age < GROW ? 1.0F : (float) Math.max(0.0, 1.0 - (age - GROW) / (LIFE - GROW));

        /* outward shell */
        CosmicShapes.sphere(last, buffers.getBuffer(CosmicFxTypes.SHELL), cam, at, eased, 10, 20, -now * 0.05, 0xFFFFFF, 0.75F * fade);
        /* hot inner shell */
        CosmicShapes.sphere(last, buffers.getBuffer(CosmicFxTypes.SHELL), cam, at, eased * 0.7, 8, 16, now * 0.07, 0x9FE8FF, 0.35F * fade);

        /* equatorial ring, thick at first, thinning as it races out */
        final double thick = 1.5 + 3.0 * (1.0 - grow);
        final Vec3 axisA = new Vec3(1, 0, 0);
        final Vec3 axisB = new Vec3(0, 0, 1);
        // Outer edge at 1.12 × the shell, half a block below centre. Early on thick is up to 4.5
        // and the inner edge clamps to 0, so the ring is a filled disc.
        CosmicShapes.ring(last, buffers.getBuffer(CosmicFxTypes.RING), cam, at.add(0, -0.5, 0),
                axisA, axisB, Math.max(0, eased * 1.12 - thick), eased * 1.12, 48, 24.0, -now * 0.08, 0xFFFFFF, fade);
        /* a ring of sheath tilted off the equator */
        final double tilt = now * 0.03 + seed;
        // The seed offsets the starting angle per blast. axisC and axisD are perpendicular unit
        // vectors, with axisD lifted 0.55 rad out of the horizontal plane.
        final Vec3 axisC = new Vec3(Math.cos(tilt), 0, Math.sin(tilt));
        final Vec3 axisD = new Vec3(-Math.sin(tilt) * Math.cos(0.55), Math.sin(0.55), Math.cos(tilt) * Math.cos(0.55));
        CosmicShapes.ring(last, buffers.getBuffer(CosmicFxTypes.SHEATH), cam, at,
                axisC, axisD, Math.max(0, eased * 0.95 - thick * 0.6), eased * 0.95, 40, 20.0, now * 0.1, 0xFFFFFF, 0.8F * fade);

        /* central flare, fading out over the first 30 ticks */
        if (age < 30) {
            // Falls from 1 to 0 over 30 ticks.
            final float blink = (float) Math.max(0.0, 1.0 - age / 30.0);
            // Starts at 0.3 of 0.28 × radius and reaches full size at age 2.8.
            final double make = radius * 0.28 * Math.min(1.0, age / 4.0 + 0.3);
            CosmicShapes.flare(last, buffers.getBuffer(CosmicFxTypes.AURA), cam, at, make * 1.6, 0, 0xFFFFFF, blink);
            CosmicShapes.flare(last, buffers.getBuffer(CosmicFxTypes.FLASH), cam, at, make, now * 0.04, 0xFFFFFF, blink);
            CosmicShapes.flare(last, buffers.getBuffer(CosmicFxTypes.STAR), cam, at, make * 1.3, now * 0.10, 0xFFFFFF, blink);
        }

        /* drifting debris points flashing on the shell */
        stars(last, buffers, cam, at, eased * 1.1, now, fade);

        /* the screen flood at the camera */
        whiteout(last, buffers, camera, at, radius, age);

        /* krackle sparks spread around the ring */
        final float gt = (float) (now % 12000.0);
        // Twelve clusters spaced evenly and turning slowly. Each one's height offset, sin(i × 1.7)
        // × 0.6, is fixed by its index.
        for (int i = 0; i < RING_KRACKLE; i++) {
            final double along = (Math.PI * 2 * i / RING_KRACKLE) + now * 0.01;
            // Cluster positions are passed relative to the camera.
            KrackleDraw.cluster(pose, buffers,
                    at.add(Math.cos(along) * eased * 1.08, -0.5 + Math.sin(i * 1.7) * 0.6, Math.sin(along) * eased * 1.08)
                            .subtract(cam),
                    (float) (0.6 + 0.8 * fade), gt, seed + i * 131L, i % 2 == 0 ? 0x9A6CFF : 0x6FE0FF, -1, KrackleColours.BLACK_AND_WHITE);
        }
        // Core cluster: size 2.6 at age 0, down to 0.39 at age 34, where it is cut off before
        // reaching 0 at 40.
        if (age < 34.0) {
            KrackleDraw.cluster(pose, buffers, at.subtract(cam), (float) (2.6 * (1.0 - age / 40.0)), gt, seed * 3, 0xB0A0FF, -1, KrackleColours.BLACK_AND_WHITE);
        }
    }

    /**
     * Ten flares on a circle of radius reach. They bob ±1.2 blocks, pulse between 0.8 and 1.6, and
     * alternate spin direction.
     */
    private static void stars(final PoseStack.Pose pose, final MultiBufferSource buffers, final Vec3 cam,
                              final Vec3 at, final double reach, final double now, final float fade) {
        final VertexConsumer star = buffers.getBuffer(CosmicFxTypes.STAR);
        for (int i = 0; i < STARS; i++) {
            final double along = (Math.PI * 2 * i / STARS) - now * 0.015;
            final double up = Math.sin(now * 0.2 + i) * 1.2;
            final double out = reach;
            final Vec3 position = at.add(Math.cos(along) * out, up, Math.sin(along) * out);
            final double pulse = 1.2 + 0.4 * Math.sin(now * 0.5 + i);
            CosmicShapes.flare(pose, star, cam, position, pulse, now * 0.15 * (i % 2 == 0 ? 1 : -1), 0xFFFFFF, fade);
        }
    }

    /** A quad close in front of the camera: the flash. */
    private static void whiteout(final PoseStack.Pose pose, final MultiBufferSource buffers, final Camera camera,
                                 final Vec3 at, final double radius, final double age) {
        final double distance = camera.getPosition().distanceTo(at);
        // Flash only in the first 10 ticks and within 2.5 radii.
        if (age >= 10 || distance > radius * 2.5) return;

        // Quadratic fall-off in age. The distance factor stays 1 out to 0.4 of the range. Age 5 at
        // one radius gives 0.25 × 1.0 = 0.25.
        final float got = (float) ((1.0 - age / 10.0) * (1.0 - age / 10.0) * Math.min(1.0, 1.4 - distance / (radius * 2.5)));
        /* a quad 0.3 blocks in front of the camera: effectively the whole screen */
        final Vector3f look = camera.getLookVector();
        // A flare 1.4 half-size, 0.3 blocks ahead, covers the view.
        final Vec3 closeUp = camera.getPosition().add(look.x * 0.3, look.y * 0.3, look.z * 0.3);
        CosmicShapes.flare(pose, buffers.getBuffer(CosmicFxTypes.FLASH), camera.getPosition(),
                closeUp, 1.4, 0, 0xFFFFFF, got);
    }
}
