package dev.taltenex.reawakening.magnokinesis;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Pure layout math for the rider's three plates: cubes orbiting the body, or bars lying side by
 * side beneath it, and the flight between the two.
 */
public final class PlateLayout {

	public static final int PIECES = 3;

	// ── Bar geometry ───────────────────────────────────────────────────────────────
	// The bar lies along the facing axis: `width` is its extent to the side, `length` its extent
	// along the facing direction, `height` its thickness.
	public static final float BAR_WIDTH = 0.32f;
	public static final float BAR_GAP = 0.04f;
	public static final float BAR_HEIGHT = 0.12f;
	public static final float BAR_LENGTH = 1.05f;

	// ── Orbit ──────────────────────────────────────────────────────────────────────
	// The three cubes circle the body, bobbing, pulsing in size and turning.
	private static final double ORBIT_RADIUS = 1.55;
	private static final double ORBIT_HEIGHT = 0.95;
	private static final double ORBIT_SPIN = 0.05;
	private static final double ORBIT_BOB = 0.12;
	private static final float CUBE_SIZE = 0.42f;
	private static final float CUBE_PULSE = 0.22f;
	private static final float CUBE_TURN = 2.2f;
	/** Height of the upward arc a piece follows while flying from orbit to its bar position. */
	private static final double SWOOP = 0.35;

	/** Ticks a fresh piece takes to grow from nothing to full size. */
	public static final float GROW_TICKS = 10f;
	/** Height above the anchor that growing pieces start from. */
	private static final double CHEST = 1.1;

	private PlateLayout() {}

	/** One placed piece: a centre, a size per axis, and a yaw. */
	public record Piece(Vec3 centre, float sx, float sy, float sz, float yaw) {}

	/**
	 * The piece's current placement. {@code plate} blends from the orbiting cube (0) to the bar
	 * position (1) along an arc; during the first {@link #GROW_TICKS} of {@code age} the piece
	 * additionally grows out of a point at chest height.
	 */
	public static Piece piece(int i, Vec3 c, float face, float age, float plate, float bob) {
		Piece dock = plate(i, c, face, bob);
		Piece orbit = orbit(i, c, age);
		// Values of plate outside [0, 1] hold the piece at the nearer end.
		float t = Mth.clamp(plate, 0f, 1f);
		Vec3 centre = orbit.centre().lerp(dock.centre(), t)
				.add(0, SWOOP * Math.sin(Math.PI * t), 0);
		// wrapDegrees turns the short way. Orbit 350° to dock 10° is +20°, not −340°.
		float yaw = orbit.yaw() + Mth.wrapDegrees(dock.yaw() - orbit.yaw()) * t;
		Piece flight = new Piece(centre,
				Mth.lerp(t, orbit.sx(), dock.sx()), Mth.lerp(t, orbit.sy(), dock.sy()),
				Mth.lerp(t, orbit.sz(), dock.sz()), yaw);
		// At age 5, grow is 0.5, which grown eases to 0.75.
		float grow = Mth.clamp(age / GROW_TICKS, 0f, 1f);
		return grow >= 1f ? flight : grown(flight, c, grow);
	}

	private static Piece plate(int i, Vec3 c, float face, float bob) {
		// For i = 0, 1, 2 the offsets are −0.36, 0 and 0.36, because width plus gap is 0.36.
		double a = (i - (PIECES - 1) / 2.0) * (BAR_WIDTH + BAR_GAP);
		// Spread the bars sideways, perpendicular to the facing direction, centred on the middle one.
		double off = a * Math.cos(Math.toRadians(-face));
		double side = -a * Math.sin(Math.toRadians(-face));
		// The bar's centre sits 0.08 below c, so its top lies 0.02 under c, both shifted by bob.
		Vec3 pos = c.add(off, -BAR_HEIGHT / 2.0 - 0.02 + bob, side);
		return new Piece(pos, BAR_WIDTH, BAR_HEIGHT, BAR_LENGTH, -face);
	}

	private static Piece orbit(int i, Vec3 c, float age) {
		// The pieces are spaced 120° apart and all start 60° around.
		double ang = age * ORBIT_SPIN + (2 * Math.PI * i / PIECES + Math.PI / 3);
		double y = ORBIT_HEIGHT + ORBIT_BOB * Math.sin(age * 0.11 + i * 2.1);
		// The size swings between 0.42 × 0.78 ≈ 0.33 and 0.42 × 1.22 ≈ 0.51.
		float s = CUBE_SIZE * (1 + CUBE_PULSE * Mth.sin(age * 0.17f + i * 2.4f));
		Vec3 pos = c.add(Math.cos(ang) * ORBIT_RADIUS, y, Math.sin(ang) * ORBIT_RADIUS);
		return new Piece(pos, s, s, s, age * CUBE_TURN + i * 40f);
	}

	/** Part-way growth from a point at chest height out to the full piece, eased out. */
	private static Piece grown(Piece full, Vec3 c, float t) {
		// Quadratic ease-out: an input of 0.5 becomes 0.75.
		t = 1f - (1f - t) * (1f - t);
		Vec3 chest = c.add(0, CHEST, 0);
		return new Piece(chest.lerp(full.centre(), t),
				full.sx() * t, full.sy() * t, full.sz() * t, full.yaw());
	}

	/** Cubic ease-in-out on [0, 1]. */
	public static float ease(float t) {
		t = Mth.clamp(t, 0f, 1f);
		// 0.25 maps to 0.0625 and 0.75 to 0.9375. Both halves give 0.5 at t = 0.5.
		return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
	}
}
