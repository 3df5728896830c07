package dev.taltenex.reawakening.fx.krackle.client;

import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.KrackleOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Tracks recently drawn Krackle sources. When one has not been drawn for a couple of
 * ticks it <em>disperses</em> — a last glow flash and a burst of cubes in its
 * colours — instead of simply vanishing.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class KrackleFade {

	private record Seen(Vec3 at, float radius, int glowRgb, int[] cubeRgbs, long tick) {}

	/**
	 * The map is keyed by seed. A redraw of the same source overwrites its entry.
	 */
	private static final Map<Long, Seen> SEEN = new HashMap<>();
	private static final double MAX_DIST = 96D;
	// Too close: it fills the view, there is nothing to read as a fade — it just ends.
	private static final double MIN_DIST = 1D;
	private static final int GONE_AFTER = 2; // ticks missing before "gone"
	private static final int CAP = 512;

	private KrackleFade() {}

	/** Render hook: record a source for fading. Coordinates arrive in render
	 *  space and are stored as world-space points. */
	static void seen(Matrix4f matrix, Vec3 at, float radius, long seed, int glowRgb, int[] cubeRgbs) {
		Minecraft mc = Minecraft.getInstance();
		// Once the cap is reached, new seeds are ignored, but sources already tracked keep
		// refreshing.
		if (mc.level == null || SEEN.size() >= CAP && !SEEN.containsKey(seed)) {
			return;
		}
		// The render pose makes this a camera-relative point, so the distance checks below measure
		// from the camera.
		Vector3f local = matrix.transformPosition(new Vector3f((float) at.x, (float) at.y, (float) at.z));
		if (local.lengthSquared() > MAX_DIST * MAX_DIST || local.lengthSquared() < MIN_DIST * MIN_DIST) {
			return; // out of the dispersal radius, or so close there'd be nothing to read
		}
		Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
		// Adding the camera position turns the point back into world space.
		SEEN.put(seed, new Seen(camera.add(local.x, local.y, local.z), radius, glowRgb,
				cubeRgbs, mc.level.getGameTime()));
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null || SEEN.isEmpty()) {
			return;
		}
		long now = level.getGameTime();
		RandomSource random = level.getRandom();
		Iterator<Seen> it = SEEN.values().iterator();
		while (it.hasNext()) {
			Seen s = it.next();
			// A source survives a gap of one tick. It counts as gone at 2 ticks.
			if (now - s.tick < GONE_AFTER) {
				continue;
			}
			// Removing through the iterator keeps iteration over the HashMap valid.
			it.remove();
			// Gaps of more than 40 ticks are dropped silently.
			if (now - s.tick > 40) {
				continue; // missing for too long: drop it without a burst
			}
			dissipate(level, random, s);
		}
	}

	/** A last flash of the glow plus a handful of cubes scattered around the source,
	 *  drifting slowly apart. */
	private static void dissipate(ClientLevel level, RandomSource random, Seen s) {
		// This is the same proportion rule KrackleDraw uses.
		float proportion = Math.max(0.4F, Math.min(2F, s.radius / 0.3F));
		level.addParticle(KrackleOptions.glow(s.glowRgb, s.radius * 1.2F),
				s.at.x, s.at.y, s.at.z, 0, 0, 0);

		// Proportion 1 gives 9 cubes, 0.4 gives 7, and 2 gives 13.
		int count = 5 + Math.round(4 * proportion);
		for (int i = 0; i < count; i++) {
			double reach = s.radius * 0.7;
			double x = s.at.x + (random.nextDouble() - 0.5) * 2 * reach;
			double y = s.at.y + (random.nextDouble() - 0.5) * 2 * reach;
			double z = s.at.z + (random.nextDouble() - 0.5) * 2 * reach;
			// The first cube is the large one, as in a drawn clump.
			float size = (i == 0 ? 0.10F : 0.03F + random.nextFloat() * 0.05F) * proportion;
			int pick = KrackleColours.pick(s.cubeRgbs, random.nextFloat());
			double speed = 0.015 * proportion;
			level.addParticle(KrackleOptions.cube(size, pick), x, y, z,
					(random.nextDouble() - 0.5) * speed,
					(random.nextDouble() - 0.5) * speed,
					(random.nextDouble() - 0.5) * speed);
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		SEEN.clear(); // a logoff is not a fade
	}
}
