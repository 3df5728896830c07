package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.content.vfx.Vfx;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The locked-target marker and the lock-on acquisition flash.
 *
 * <p>The target marker is a {@link Vfx#ring} under the locked mob, scaled by
 * charge, with a second smaller counter-rotating ring above 75% charge. The
 * acquire flash is a wider ring plus {@link MagnoFx#targetAcquired}.
 */
public final class TargetMarker {

    /** Redraw cadence of the marker (ticks). */
    public static final int INTERVAL = 3;

    /** How long a single ring burst lasts (ticks). */
    private static final int RING_TICKS = 5;

    /** Ring radius (blocks) added to the base radius; widens with charge. */
    private static final double BASE_RADIUS = 0.55;
    private static final double CHARGE_RADIUS = 0.85;

    private TargetMarker() {
    }

    /**
     * Draw the target marker for {@code e}: a low ring under the mob; charge
     * above 75% adds a second, smaller inner ring.
     */
    public static void draw(ServerLevel level, LivingEntity e, MetalKind kind,
                            float charge) {
        // The base radius follows the mob's width, so wide mobs get a wider ring.
        drawAt(level, e.position().add(0, 0.06, 0), kind, charge, e.getBbWidth() * 0.85, e.getYRot());
    }

    /** Same as {@link #draw} but takes the position, base radius and yRot
     *  explicitly. */
    public static void drawAt(ServerLevel level, Vec3 pos, MetalKind kind,
                              float charge, double radius, float yRot) {
        Vec3 base = pos.add(0, 0.06, 0);
        // With a 0.6-wide mob the base is 0.51, so charge 0 gives 1.06 blocks and charge 1 gives
        // 1.91 blocks.
        double r = radius + BASE_RADIUS + CHARGE_RADIUS * charge;
        Vfx.ring(level, base, r, kind.tint, RING_TICKS, yRot, 0);
        if (charge > 0.75f) {
            // The inner ring is 55% of the outer one and uses the negated yaw, so it turns the
            // other way.
            Vfx.ring(level, base, r * 0.55, kind.tint, RING_TICKS, -yRot, 0);
        }
    }

    /**
     * The lock-on acquisition flash: one wider {@link Vfx#ring} plus
     * {@link MagnoFx#targetAcquired}.
     */
    public static void acquired(ServerLevel level, LivingEntity e, MetalKind kind) {
        acquiredAt(level, e.position(), kind, e.getBbWidth() * 1.4, e.getYRot());
    }

    public static void acquiredAt(ServerLevel level, Vec3 pos, MetalKind kind,
                                  double width, float yRot) {
        Vec3 base = pos.add(0, 0.06, 0);
        // 8 ticks, longer than the RING_TICKS marker, so the flash outlasts one redraw.
        Vfx.ring(level, base, width + 0.8, kind.tint, 8, yRot, 0);
        MagnoFx.targetAcquired(level, base, kind);
    }
}
