/*
 * Draws up to three fading copies of a dashing entity at positions taken from its trail. A single
 * fade factor comes from the dash phase and its age. One shared iterator then walks the trail
 * samples, picking those at positions 2, 4 and 6, and each copy's alpha is its ALPHA weight times
 * the fade.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.omega.ParademonEntity;

import java.util.Iterator;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FastColor;
import net.minecraft.world.phys.Vec3;

/** Dash afterimages — three tinted ghosts replayed from the ParademonTrails history. */
final class ParademonGhosts {

	// how many trail samples back each ghost sits, fading toward the tail
	private static final int[] AGO = {2, 4, 6};
	/**
	 * Indexed by the same ghost number as AGO, so it needs at least AGO's length.
	 */
	private static final float[] ALPHA = {0.50F, 0.32F, 0.18F};
	// Ghost fade-in / fade-out durations.
	private static final float FADE_IN = 2.0F;
	private static final float FADE_OUT = 5.0F;

	private ParademonGhosts() {
	}

	static void render(ParademonHumanoidRenderer renderer, ParademonEntity parademon, float partialTick,
			PoseStack stack, MultiBufferSource bufferSource) {
		int phase = parademon.dashPhase();
		float age = ParademonTrails.phaseAge(parademon, partialTick);
		// Fade rises to 1 over 2 age units of a dash and falls to 0 across 5 units of recovery. At
		// recovery age 2.5 it is 0.5, so the first ghost gets alpha (int)(255·0.5·0.5) = 63.
		float fade = phase == ParademonDashPose.DASHING ? Math.min(1.0F, age / FADE_IN)
				: phase == ParademonDashPose.RECOVER ? 1.0F - age / FADE_OUT : 0.0F;
		ParademonTrails.Trail trail = ParademonTrails.get(parademon.getId());
		if (fade <= 0.0F || trail == null || parademon.isInvisible()) return;
		Vec3 here = parademon.getPosition(partialTick);
		Iterator<ParademonTrails.Sample> iterator = trail.samples.iterator();
		int consumed = 0;
		for (int ghost = 0; ghost < AGO.length; ghost++) {
			ParademonTrails.Sample sample = null;
			// Each ghost resumes the shared iterator and stops once consumed exceeds AGO, which
			// leaves the sample at index 2, then 4, then 6. A trail too short for a ghost ends the
			// loop.
			while (consumed <= AGO[ghost] && iterator.hasNext()) {
				sample = iterator.next();
				consumed++;
			}
			if (sample == null || consumed <= AGO[ghost]) break;
			Vec3 offset = sample.feet().subtract(here);
			// A ghost within 0.5 blocks of the current position is skipped, but later ghosts are
			// still drawn.
			if (offset.lengthSqr() < 0.25) continue;
			int alpha = (int) (255.0F * ALPHA[ghost] * fade);
			renderer.drawGhost(parademon, stack, bufferSource, offset, sample.yaw(), partialTick,
					FastColor.ARGB32.color(alpha, 0xFF, 0x3C, 0x32));
		}
	}
}
