package dev.taltenex.reawakening.surfer.board.bigbang.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/**
 * The Mini Big Bang gathering at the caster: a star core inside a turning shell, both swelling
 * with the charge, a spinning star once it is nearly full, and rays converging on the core from
 * all around, more of them and brighter as the charge builds. For the caster's own first-person
 * view the core, shell and star are left out (they would fill the screen) and the rays dimmed,
 * as the Nova's charge does.
 */
final class ChargeDraw {

    private ChargeDraw() {}

    /** Rays drawn at the start of the charge and at full charge. */
    private static final int FEW_RAYS = 6;
    private static final int MANY_RAYS = 28;

    /** Ticks one ray takes to fall from its start into the core. */
    private static final double FALL = 12.0;

    /** Distance the rays start from, at full charge. */
    private static final double REACH = 7.0;

    /** Charge past which the star shows over the core. */
    private static final float STAR_FROM = 0.8F;

    private static final int VIOLET = 0x9A6CFF;

    private static final int CYAN = 0x6FE0FF;

    static void draw(final PoseStack pose, final MultiBufferSource.BufferSource buffers, final Vec3 cam,
                     final Vec3 at, final float chargePct, final double now, final long seed, final boolean own) {
        final PoseStack.Pose last = pose.last();
        // The core grows with the square of the charge: 0.25 at 0, 0.525 at half and 1.35 at full,
        // with a ±8% pulse.
        final double core = (0.25 + 1.1 * chargePct * chargePct) * (1.0 + 0.08 * Math.sin(now * 0.9));
        if (!own) {
            CosmicShapes.flare(last, buffers.getBuffer(CosmicFxTypes.AURA), cam, at, core * 2.2, 0, 0xFFFFFF,
                    0.4F + 0.5F * chargePct);
            CosmicShapes.sphere(last, buffers.getBuffer(CosmicFxTypes.SHELL), cam, at, core, 8, 16, now * 0.06,
                    0x9FE8FF, 0.3F + 0.4F * chargePct);
            CosmicShapes.flare(last, buffers.getBuffer(CosmicFxTypes.FLASH), cam, at, core * 0.8, now * 0.05,
                    0xFFFFFF, 0.9F);
            if (chargePct > STAR_FROM) {
                // The star's alpha runs from 0 at STAR_FROM to 1 at full charge.
                CosmicShapes.flare(last, buffers.getBuffer(CosmicFxTypes.STAR), cam, at, core * 1.6, now * 0.2,
                        0xFFFFFF, (chargePct - STAR_FROM) / (1.0F - STAR_FROM));
            }
        }
        // In first person, the rays are drawn at 35% strength.
        rays(last, buffers.getBuffer(CosmicFxTypes.RAY), cam, at, core, chargePct, now, seed, own ? 0.35F : 1.0F);
    }

    /**
     * Rays falling into the core: each runs on its own seeded phase, and every fall it comes from a
     * new seeded direction and distance, its head speeding up on the way in with the tail behind it.
     */
    private static void rays(final PoseStack.Pose pose, final VertexConsumer buffer, final Vec3 cam, final Vec3 at,
                             final double core, final float chargePct, final double now, final long seed,
                             final float dim) {
        // 6 rays at no charge and 28 at full. At half charge there are 6 + 11 = 17.
        final int count = FEW_RAYS + Math.round((MANY_RAYS - FEW_RAYS) * chargePct);
        for (int i = 0; i < count; i++) {
            // The integer part of the phase counts the falls. Direction and distance are keyed by
            // the fall number, so they change only when a fall ends.
            final double phase = now / FALL + CosmicHash.unit(seed, i, 0);
            final long fall = (long) Math.floor(phase);
            final double t = phase - fall;
            final Vec3 dir = CosmicHash.direction(seed, i, fall + 1);
            // The start distance beyond the core is 7 × (0.5 to 1 with charge) × (0.6 to 1
            // seeded). At full charge that is 4.2 to 7.
            final double start = core + REACH * (0.5 + 0.5 * chargePct) * (0.6 + 0.4 * CosmicHash.unit(seed, i, fall + 2));
            // With t² the head speeds up on the way in and reaches the core at t = 1.
            final double head = start + (core - start) * t * t;
            // The tail trails 35% of the fall length behind the head, but never starts beyond the
            // start point.
            final double tail = Math.min(start, head + (start - core) * 0.35);
            // sin(πt) is 0 at both ends of a fall, so a ray does not pop when it jumps to a new
            // direction.
            final float alpha = (float) Math.sin(Math.PI * t) * (0.4F + 0.6F * chargePct) * dim;
            CosmicShapes.ray(pose, buffer, cam, at.add(dir.scale(tail)), at.add(dir.scale(head)),
                    0.03 + 0.05 * chargePct, i % 2 == 0 ? VIOLET : CYAN, alpha);
        }
    }
}
