package dev.taltenex.reawakening.fx.krackle.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.fx.krackle.KrackleColours;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a Krackle cloud as real geometry (not particles): a glowing heart billboard,
 * a halo per clump, and clumps of tumbling cubes. Every drawn cloud is also
 * registered with {@link KrackleFade} so it can disperse once it stops being drawn.
 */
public final class KrackleDraw {

	private static final int CLUMPS = 3;
	private static final int PER_CLUMP = 5;

	/**
	 * Packed light with block and sky light at maximum.
	 */
	static final int FULL_BRIGHT = 0xF000F0;
	/** Pass as `outline` to skip the outline and draw the bare cloud. */
	public static final int OUTLINE_NONE = -1;
	/** Outline copies are drawn this much larger than the cubes. */
	private static final float OUTLINE_GROW = 1.75F;

	/** Cube passes: every cube, black cubes only, or coloured cubes only. */
	private static final int ALL = 0;
	static final int BLACK_CUBES = 1;
	static final int TINTED_CUBES = 2;

	private KrackleDraw() {}

	/**
	 * Draws one Krackle cloud.
	 *
	 * @param seed     per-source seed (cluster layout and cube identities are stable)
	 * @param colour   the heart's glow (0xRRGGBB)
	 */
	public static void cluster(PoseStack stack, MultiBufferSource source, Vec3 at, float scale,
			float time, long seed, int colour) {
		// Without an outline.
		cluster(stack, source, at, scale, time, seed, colour, OUTLINE_NONE);
	}

	/** As {@link #cluster}, with an outline (0xRRGGBB), or {@link #OUTLINE_NONE}. */
	public static void cluster(PoseStack stack, MultiBufferSource source, Vec3 at, float scale,
			float time, long seed, int colour, int outline) {
		// With the black-only palette.
		cluster(stack, source, at, scale, time, seed, colour, outline, KrackleColours.BLACK_ONLY);
	}

	/** As {@link #cluster}, picking cube colours from a weighted palette. */
	public static void cluster(PoseStack stack, MultiBufferSource source, Vec3 at, float scale,
			float time, long seed, int colour, int outline, int[] colours) {
		// A non-positive scale draws nothing and is not registered for fading either.
		if (scale <= 0F) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		Camera camera = mc.gameRenderer.getMainCamera();
		PoseStack.Pose pose = stack.last();

		// Each drawn frame refreshes the fade entry for this seed.
		KrackleFade.seen(pose.pose(), at, scale, seed, colour, colours); // cache in world space

		// Scale 0.3 gives 1. Scale 0.15 gives 0.5, and scale 0.06 is clamped to 0.4.
		float proportion = Mth.clamp(scale / 0.3F, 0.4F, 2F);

		// Cube centres: one central mass, two orbiters further out.
		Vector3f[] clump = new Vector3f[CLUMPS];
		for (int c = 0; c < CLUMPS; c++) {
			clump[c] = clumpCentre(at, scale, time, seed, c);
		}

		// Heart: a pulsing billboard disc in the glow colour.
		VertexConsumer sheet = source.getBuffer(KrackleRenderTypes.GLOW);
		// Lustre ranges over 0.70..1.00.
		float lustre = 0.85F + 0.10F * Mth.sin(time * 1.7F + seed) + 0.05F * Mth.sin(time * 4.3F);
		billboard(pose, sheet, camera, at.toVector3f(), scale * 1.6F * lustre, colour, 0.75F);

		// Halos: one flickering disc per clump, tinted toward white.
		int halo = mix(colour, 0xFFFFFF, 0.35F);
		for (int c = 0; c < CLUMPS; c++) {
			// Flicker ranges over 0.60..1.00, with each clump offset by 2 radians.
			float flicker = 0.80F + 0.20F * Mth.sin(time * 2.1F + c * 2.0F + seed);
			billboard(pose, sheet, camera, clump[c], scale * 0.6F * flicker, halo, 0.8F);
		}

		// Outline: grown copies of every cube in the outline buffer, in the outline colour.
		if (outline != OUTLINE_NONE) {
			// The outline pass takes every cube whatever its hue and draws it 1.75 times larger in
			// the outline colour.
			cubes(pose, source.getBuffer(KrackleRenderTypes.OUTLINE), clump, proportion,
					time, seed, OUTLINE_GROW, outline, colours, ALL);
		}

		// Cubes, buffered by hue: black into the opaque pass, coloured into the tinted
		// (white-textured) buffer whose tint we set per vertex. 0 is black.
		boolean anyBlack = false, anyTinted = false;
		// Scan the palette so only the buffers that will receive cubes are requested.
		for (int p : colours) {
			if (p == 0) anyBlack = true; else anyTinted = true;
		}
		// An empty palette draws the cubes black too.
		if (anyBlack || colours.length == 0) {
			cubes(pose, source.getBuffer(KrackleRenderTypes.CUBE), clump, proportion,
					time, seed, 1F, 0xFFFFFF, colours, BLACK_CUBES);
		}
		if (anyTinted) {
			// In the tinted pass, each cube's own hue becomes its vertex colour.
			cubes(pose, source.getBuffer(KrackleRenderTypes.CUBE_WHITE), clump, proportion,
					time, seed, 1F, 0xFFFFFF, colours, TINTED_CUBES);
		}
	}

	/** Draws (or outlines) every cube of the cloud into one buffer; {@code pass}
	 *  filters the hue buckets (all, black-only, or tinted-only). */
	private static void cubes(PoseStack.Pose pose, VertexConsumer consumer, Vector3f[] clump,
			float proportion, float time, long seed, float grow, int outline, int[] colours,
			int pass) {
		for (int c = 0; c < CLUMPS; c++) {
			// The ring or shell layout is fixed per clump by the seed, and it applies to cubes 1
			// and up.
			boolean ring = KrackleHash.unit(seed, c, 0, -1) < 0.35F;
			for (int i = 0; i < PER_CLUMP; i++) {
				cube(pose, consumer, clump[c], proportion, time, seed, c, i, ring, grow, outline,
						colours, pass);
			}
		}
	}

	/**
	 * Registers the inflow for fading, then draws it.
	 */
	public static void inflow(PoseStack stack, MultiBufferSource source, Vec3 at, float intensity,
			float time, long seed, int glowRgb, int[] palette, float progress) {
		KrackleFade.seen(stack.last().pose(), at, intensity * 0.35F, seed ^ 0x5DEECE66DL,
				glowRgb, palette); // separate seed so it doesn't share a cloud's entry
		KrackleInflow.draw(stack, source, at, intensity, time, seed, glowRgb, palette, progress);
	}

	/** The Krackle colour rule: a cube's colour depends on (seed, cubeId, cycle) only. */
	static int colourOf(int[] palette, long seed, long cubeId, long cycle) {
		// Salt 20 is used by no other roll in this file.
		return KrackleColours.pick(palette, KrackleHash.unit(seed, cubeId, 20L, cycle));
	}

	/** Pass membership for a colour (0 is black), or everything (outline). */
	static boolean inPass(int colour, int pass) {
		// BLACK_CUBES keeps only colour 0, TINTED_CUBES keeps only non-zero colours, and ALL keeps
		// everything.
		return pass == ALL || (pass == BLACK_CUBES) == (colour == 0);
	}

	/** Flushes the Krackle buffers now. No-op on other buffer implementations. */
	public static void flush(MultiBufferSource source) {
		// Only a BufferSource can be ended early. Other sources draw on their own schedule.
		if (source instanceof MultiBufferSource.BufferSource buffers) {
			buffers.endBatch(KrackleRenderTypes.GLOW);
			buffers.endBatch(KrackleRenderTypes.OUTLINE);
			buffers.endBatch(KrackleRenderTypes.CUBE);
			buffers.endBatch(KrackleRenderTypes.CUBE_WHITE);
		}
	}

	/** A clump's centre in render space: clump 0 stays close to the heart, the rest orbit
	 *  further out in alternating directions and with drifting altitudes. */
	private static Vector3f clumpCentre(Vec3 at, float scale, float time, long seed, int clump) {
		// The seeded start angle turns slowly at 0.06 radians per time unit. Even clumps turn one
		// way, odd clumps the other.
		float theta = KrackleHash.unit(seed, clump, 1, -1) * (float) Math.PI * 2F
				+ time * 0.06F * (clump % 2 == 0 ? 1F : -1F);
		// The altitude angle stays within ±0.9 radians.
		float phi = 0.9F * Mth.sin(time * 0.05F + KrackleHash.unit(seed, clump, 2, -1) * 6F);
		float radius = clump == 0 ? scale * 0.15F : scale * 0.55F;
		return new Vector3f(
				(float) at.x + Mth.cos(theta) * Mth.cos(phi) * radius,
				(float) at.y + Mth.sin(phi) * radius,
				(float) at.z + Mth.sin(theta) * Mth.cos(phi) * radius);
	}

	/**
	 * One cube at its current point in a repeating life cycle. Everything is derived
	 * from (seed, cube id, cycle number), so no state is stored between frames.
	 */
	private static void cube(PoseStack.Pose pose, VertexConsumer consumer, Vector3f clump,
			float proportion, float time, long seed, int c, int i, boolean ringed, float grow,
			int outline, int[] colours, int pass) {
		// The ids stay unique while PER_CLUMP is at most 16.
		long id = c * 16L + i;

		// Cycle: seeded length and stagger; the cycle number identifies the current life.
		float cycleLength = 10F + (int) (KrackleHash.unit(seed, id, 3, -1) * 10F);
		float phase = time + KrackleHash.unit(seed, id, 4, -1) * cycleLength;       // stagger
		// floor keeps cycle numbers right when the phase is negative. A new cycle number re-rolls
		// colour, size, position and spin.
		long cycle = (long) Math.floor(phase / cycleLength);

		// The cube's hue for this life. Off-pass cubes are skipped.
		int hue = colourOf(colours, seed, id, cycle);
		if (!inPass(hue, pass)) return;
		int draw = (pass == TINTED_CUBES) ? hue : outline;
		// The age stays in [0, cycleLength).
		float age = phase - cycle * cycleLength;              // age inside this cycle

		// Life envelope: fade in, hold until 40% of the cycle, then fade out linearly.
		float t = age / cycleLength;
		// Length 14, age 10: t ≈ 0.714, so alpha ≈ 0.476. Alpha shrinks the cube; the vertex alpha
		// stays 255.
		float alpha = Math.min(1F, age / 2F) * (t < 0.4F ? 1F : (1F - t) / 0.6F);
		if (alpha <= 0.02F) {
			return; // too small to see
		}

		// Size for this life: the first cube of each clump is the large one.
		float scaleRoll = KrackleHash.unit(seed, id, 5, cycle);
		// The large cube is 0.07..0.12 and the others 0.018..0.053, both times proportion.
		float size = (i == 0 ? 0.07F + 0.05F * scaleRoll : 0.018F + 0.035F * scaleRoll) * proportion;

		// Position: the first cube sits on its clump; the others form a ring or a shell
		// around it, redistributed each life.
		Vector3f pos = new Vector3f(clump);
		if (i == 0) {
			// Body: a small seeded offset around the clump centre.
			float b = 0.02F * proportion;
			pos.add(KrackleHash.signed(seed, id, 6, cycle) * b,
			        KrackleHash.signed(seed, id, 7, cycle) * b,
			        KrackleHash.signed(seed, id, 8, cycle) * b);
		} else if (ringed) {
			// Ring: a belt around its clump, tilted at a seeded angle per clump.
			float a = KrackleHash.unit(seed, c, 9, -1) * (float) Math.PI * 2F + i * 1.1780972F
			        + KrackleHash.signed(seed, id, 6, cycle) * 0.25F; // per-life phase + drift
			float r = (0.09F + 0.04F * KrackleHash.unit(seed, id, 7, cycle)) * proportion;
			float tilt = KrackleHash.signed(seed, c, 10, -1) * 0.9F;
			Vector3f ring = new Vector3f(Mth.cos(a) * r, 0F, Mth.sin(a) * r).rotateX(tilt);
			pos.add(ring);
		} else {
			// Shell: a seeded direction at a seeded distance from the clump.
			Vector3f dir = new Vector3f(KrackleHash.signed(seed, id, 6, cycle),
			                            KrackleHash.signed(seed, id, 7, cycle),
			                            KrackleHash.signed(seed, id, 8, cycle));
			// A near-zero vector has no usable direction to normalize, so fall back to straight
			// up.
			if (dir.lengthSquared() < 1e-4F) dir.set(0F, 1F, 0F);
			float reach = (0.06F + 0.08F * KrackleHash.unit(seed, id, 9, cycle)) * proportion;
			pos.add(dir.normalize(reach));
		}

		// Living jitter: seeded per-cube phase, so the mass quivers.
		float jit = 0.006F * proportion;
		// The jitter amplitude is 0.006 * proportion, with each cube's phase taken from its id.
		pos.add(Mth.sin(time * 13F + id * 7F) * jit,
		        Mth.sin(time * 11F + id * 3F) * jit,
		        Mth.sin(time * 17F + id) * jit);

		// Orientation: per-life seeded axis, spin rate and start angle.
		Vector3f axis = new Vector3f(KrackleHash.signed(seed, id, 11, cycle),
		                             KrackleHash.signed(seed, id, 12, cycle),
		                             KrackleHash.signed(seed, id, 13, cycle));
		// Same fallback as the shell direction.
		if (axis.lengthSquared() < 1e-4F) axis.set(0F, 1F, 0F);
		// The angle grows at 0.15..0.45 radians per time unit from a seeded start.
		float spin = (0.15F + 0.3F * KrackleHash.unit(seed, id, 14, cycle)) * age
		        + KrackleHash.unit(seed, id, 15, cycle) * (float) Math.PI * 2F;
		Quaternionf orientation = new Quaternionf().rotationAxis(spin, axis.normalize());

		// The half-size shrinks with alpha, and outline copies grow by the grow factor.
		CubeMesh.emit(consumer, pose, pos.x, pos.y, pos.z, size * 0.5F * alpha * grow,
				orientation, 0F, 1F, 0F, 1F, draw, 255, FULL_BRIGHT);
	}

	/** A camera-facing textured quad at a render-space point, drawn full-bright.
	 *  Used for the heart and the halos. */
	static void billboard(PoseStack.Pose pose, VertexConsumer consumer, Camera camera,
			Vector3f centre, float size, int colour, float brightness) {
		// The left vector is negated, so +1 on this axis is camera-right. Size is a half-extent,
		// so the quad spans 2 * size.
		Vector3f left = new Vector3f(camera.getLeftVector()).mul(-size);
		Vector3f up = new Vector3f(camera.getUpVector()).mul(size);
		// Brightness scales only RGB. Alpha stays 255.
		int r = (int) (((colour >> 16) & 0xFF) * brightness);
		int g = (int) (((colour >> 8) & 0xFF) * brightness);
		int b = (int) ((colour & 0xFF) * brightness);
		for (int v = 0; v < 4; v++) {
			// The corners go round as (-1,-1), (1,-1), (1,1), (-1,1). V is flipped so the
			// texture's top is up.
			float lx = (v == 1 || v == 2) ? 1F : -1F;
			float ly = (v >= 2) ? 1F : -1F;
			consumer.addVertex(pose,
					centre.x + left.x * lx + up.x * ly,
					centre.y + left.y * lx + up.y * ly,
					centre.z + left.z * lx + up.z * ly)
					.setColor(r, g, b, 255).setUv(lx < 0 ? 0 : 1, ly < 0 ? 1 : 0)
					.setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT)
					.setNormal(pose, 0F, 1F, 0F);
		}
	}

	/** Per-channel linear blend between two packed colours. */
	static int mix(int a, int b, float t) {
		// Channels are truncated. mix(0xFF0000, 0xFFFFFF, 0.35) gives 0xFF5959.
		int r = (int) Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
		int g = (int) Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
		int bl = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
		return (r << 16) | (g << 8) | bl;
	}
}
