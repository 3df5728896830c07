package dev.taltenex.reawakening.fate.glyph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The glyphs each player has laid in the world, oldest first. At most {@link #MAX} are kept per player;
 * adding past the cap fades the oldest.
 */
public final class Glyphs {

	public static final int MAX = 3;

	/**
	 * The map is concurrent. Each owner's deque is guarded by synchronizing on the deque itself.
	 */
	private static final Map<UUID, Deque<GlyphEntity>> BY_OWNER = new ConcurrentHashMap<>();

	private Glyphs() {}

	/** Track a freshly placed glyph, fading the owner's oldest once the cap is reached. */
	static void add(ServerPlayer owner, GlyphEntity glyph) {
		Deque<GlyphEntity> mine = BY_OWNER.computeIfAbsent(owner.getUUID(), id -> new ArrayDeque<>());
		synchronized (mine) {
			// Purging first keeps removed or fading glyphs from using up the cap.
			mine.removeIf(GlyphEntity::gone); // removed or dissolving: the slots are free
			while (mine.size() >= MAX) mine.pollFirst().fade();
			// New glyphs go to the tail, so the deque stays ordered oldest first.
			mine.addLast(glyph);
		}
	}

	/** Laid glyphs that are not erupting, oldest first, excluding those in another dimension. */
	public static List<GlyphEntity> of(ServerPlayer owner) {
		Deque<GlyphEntity> mine = BY_OWNER.get(owner.getUUID());
		if (mine == null) return List.of();

		// Hands back a copy, so callers can iterate without holding the lock.
		synchronized (mine) {
			mine.removeIf(GlyphEntity::gone);
			List<GlyphEntity> live = new ArrayList<>();
			for (var glyph : mine) {
				// Erupting glyphs are left out here but stay in the deque, still using a slot
				// until their pillar ends.
				if (!glyph.erupting() && glyph.level() == owner.level()) live.add(glyph);
			}
			return live;
		}
	}

	/** First glyph whose circle holds {@code position}, from 0.5 below it up to {@code maxAbove} blocks above. */
	public static GlyphEntity under(ServerPlayer owner, Vec3 position, double maxAbove) {
		// Checks in oldest-first order, with the unboosted RADIUS.
		for (var glyph : of(owner)) {
			double dx = position.x - glyph.getX();
			double dz = position.z - glyph.getZ();
			double dy = position.y - glyph.getY();
			if (dx * dx + dz * dz <= GlyphEntity.RADIUS * GlyphEntity.RADIUS && dy >= -0.5 && dy <= maxAbove) return glyph;
		}
		return null;
	}

	/** Erupt every owned glyph now at the given boost; returns how many were sprung. */
	public static int eruptAll(ServerPlayer owner, float boost) {
		List<GlyphEntity> mine = of(owner);
		for (var glyph : mine) glyph.erupt(boost);
		// Every listed glyph was idle and in the owner's level, so the size equals the number
		// sprung.
		return mine.size();
	}

	/** Stop tracking the owner's glyphs and fade them on the spot. */
	public static void forget(ServerPlayer owner) {
		// Dropped from the map first, so the owner's next glyph starts a fresh deque.
		Deque<GlyphEntity> mine = BY_OWNER.remove(owner.getUUID());
		if (mine == null) return;

		synchronized (mine) {
			for (var glyph : mine) glyph.fade();
		}
	}
}
