package dev.taltenex.reawakening.magnokinesis;

import net.minecraft.world.phys.Vec3;

/**
 * The orbit geometry, shared by the entity's server tick and the renderer so they agree.
 *
 * <p>Pure {@link Vec3} math against a caller-supplied origin. The caller passes the game
 * time, which lets the renderer interpolate the orbit within a frame.</p>
 */
public final class SpikeOrbit {
    /** Amplitude of the vertical bob. */
    private static final double BOB = 0.1;
    /** The ring's base turn rate, radians per tick, scaled by the metal's ring spin. */
    private static final double SPIN = 0.09;

    /** How far ahead along the look direction, and how high, a carried heavy round is held. */
    private static final double HEAVY_FORWARD = 1.2;
    private static final double HEAVY_HEIGHT = 1.1;

    private SpikeOrbit() {
    }

    /** Where seat {@code slot} of {@code total} stands at {@code gameTime} around {@code center}. */
    public static Vec3 slot(Vec3 center, MetalKind kind, int slot, int total, double gameTime) {
        // Math.max(1, total) avoids dividing by zero when total is 0. With 4 seats they sit 90°
        // apart. At a ringSpin of 1 the ring turns once in about 70 ticks.
        double angle = gameTime * SPIN * kind.ringSpin + Math.PI * 2 * slot / Math.max(1, total);
        // The bob phase is offset by slot, so the seats do not rise and fall in unison.
        double bob = Math.sin(gameTime * 0.15 + slot) * BOB;
        return center.add(
                Math.cos(angle) * kind.ringRadius,
                kind.ringHeight + bob,
                Math.sin(angle) * kind.ringRadius);
    }

    /**
     * A seat on the mass-drop collapse: pulled from {@code slot} toward a point 1.1 above
     * {@code center} by the square of {@code progress}.
     */
    public static Vec3 converge(Vec3 center, Vec3 slot, float progress) {
        return convergeTo(center.add(0, 1.1, 0), slot, progress);
    }

    /** {@link #converge} toward an arbitrary chest point; the pull is eased (progress squared). */
    public static Vec3 convergeTo(Vec3 chest, Vec3 slot, float progress) {
        // Example: progress 0.5 moves the seat a quarter of the way to the chest, and 1 lands it
        // exactly on the chest.
        return slot.add(chest.subtract(slot).scale(progress * progress));
    }

    /** Where a carried heavy round rests: ahead along {@code look} and raised. */
    public static Vec3 heavyRest(Vec3 eye, Vec3 look) {
        // The point is 1.2 along look from the given position and 1.1 higher. The caller passes
        // the anchor's position.
        return eye.add(look.scale(HEAVY_FORWARD)).add(0, HEAVY_HEIGHT, 0);
    }
}
