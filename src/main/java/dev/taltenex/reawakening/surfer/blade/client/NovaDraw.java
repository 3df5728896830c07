package dev.taltenex.reawakening.surfer.blade.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.surfer.board.bigbang.client.CosmicFxTypes;
import dev.taltenex.reawakening.surfer.board.bigbang.client.CosmicShapes;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/**
 * The charge and activation display, drawn with the shared {@link CosmicFxTypes} layers:
 *
 *   - the charge: rings at the feet that widen as the charge builds, an aura at the chest, a flare at
 *     the palm (with a star once fully charged), and krackle gathering at the palm and chest;
 *   - the nova on release: expanding rings that decelerate and fade, a brief flash, ember flares and
 *     krackle clusters riding the ring.
 *
 * Nothing here is an entity: it is derived each frame from the action's age and the partial tick. The
 * chest aura is skipped for the local first-person player.
 */
final class NovaDraw {

	/** Ticks the nova plays before winking out. */
	static final int NOVA_LIFE = 22;
	/** Ticks the nova takes to reach its maximum radius. */
	private static final double NOVA_GROW = 8.0;
	private static final int GLOW = 0x9A6CFF;
	private static final int CYAN = 0x6FE0FF;
	private static final int RIDERS = 8;

	private NovaDraw() {}

	/**
	 * The charge: an aura at the {@code chest} brightening as {@code charge} (0..1) rises, rings at the
	 * {@code feet} that widen with the charge, and krackle gathering at the {@code palm}. The chest aura is
	 * skipped and the krackle dimmed for the own first-person player; the rings stay.
	 */
	static void charge(PoseStack pose, MultiBufferSource buffer, Vec3 cam, Vec3 chest, Vec3 palm, Vec3 feet,
			float charge, double time, long seed, boolean firstPerson) {
		PoseStack.Pose entry = pose.last();
		// Time wrapped to keep float precision for the krackle animation.
		float wrappedTime = (float) (time % 12_000.0);
		// Swells sizes between 0.9 and 1.1.
		double breathe = 1.0 + 0.1 * Math.sin(time * 1.1);

		// The charge rings on the ground: their radius grows as the charge builds, and the two bands
		// counter-rotate.
		double ringR = 0.8 + 1.8 * charge;
		// These two axes span the horizontal plane.
		Vec3 lx = new Vec3(1.0, 0.0, 0.0), lz = new Vec3(0.0, 0.0, 1.0);
		// The small vertical offsets keep the two bands off the ground and apart from each other.
		CosmicShapes.ring(entry, buffer.getBuffer(CosmicFxTypes.SHEATH), cam, feet.add(0.0, 0.05, 0.0), lx, lz,
				ringR * 0.7, ringR, 32, 8.0, time * 0.06, 0xFFFFFF, 0.4F + 0.5F * charge);
		CosmicShapes.ring(entry, buffer.getBuffer(CosmicFxTypes.RING), cam, feet.add(0.0, 0.08, 0.0), lx, lz,
				ringR * 0.95, ringR * 1.1, 32, 8.0, -time * 0.05, 0xFFFFFF, 0.3F + 0.6F * charge);

		// In first person the chest sits around the camera, so the aura and flash would cover the
		// view.
		if (!firstPerson) {
			// The chest aura, growing and brightening with the charge.
			CosmicShapes.flare(entry, buffer.getBuffer(CosmicFxTypes.AURA), cam, chest,
					(0.5 + 1.0 * charge) * breathe, 0.0, 0xFFFFFF, 0.5F + 0.4F * charge);
			// A bright inner flash that swells with the charge.
			CosmicShapes.flare(entry, buffer.getBuffer(CosmicFxTypes.FLASH), cam, chest,
					(0.15 + 0.35 * charge) * breathe, 0.0, 0xFFFFFF, 0.8F);
		}
		// The palm flare, readable in any view.
		CosmicShapes.flare(entry, buffer.getBuffer(CosmicFxTypes.AURA), cam, palm,
				(0.3 + 0.6 * charge) * breathe, 0.0, 0xFFFFFF, 0.7F);
		// At full charge a spinning star sits over the palm.
		if (charge >= 1.0F) {
			// The caller clamps charge to 1.0, so the star appears only once fully charged.
			CosmicShapes.flare(entry, buffer.getBuffer(CosmicFxTypes.STAR), cam, palm,
					0.7 + 0.2 * Math.sin(time * 2.0), time * 0.2, 0xFFFFFF, 1.0F);
		}

		// Krackle at the palm, plus inflowing krackle at the palm and chest; dimmed in first person.
		float vis = firstPerson ? 0.35F : 1.0F;
		// Ranges from 0.15 to 0.45, scaled by 0.6 in first person.
		float handR = (float) (0.15 + 0.3 * charge) * (firstPerson ? 0.6F : 1.0F);
		// Krackle takes camera-relative positions, whereas CosmicShapes takes world positions
		// together with cam.
		KrackleDraw.cluster(pose, buffer, palm.subtract(cam), handR, wrappedTime, seed, GLOW,
				-1, KrackleColours.BLACK_AND_WHITE);
		// The differing seed multipliers keep the three krackle effects from sharing one pattern.
		KrackleDraw.inflow(pose, buffer, palm.subtract(cam), (float) (1.2 + 1.3 * charge), wrappedTime, seed * 13L,
				CYAN, KrackleColours.BLACK_AND_WHITE, (0.25F + 0.5F * charge) * vis);
		KrackleDraw.inflow(pose, buffer, chest.subtract(cam), (float) (2.0 + 2.0 * charge), wrappedTime,
				seed * 29L + 5, GLOW, KrackleColours.BLACK_AND_WHITE, (0.2F + 0.6F * charge) * vis);
	}

	/**
	 * The nova at {@code origin}: an expanding ring display growing to {@code radius}, {@code age} ticks in.
	 *
	 * <p>{@code time} is the fractional game time (ring spin, ember motion, krackle animation).
	 */
	static void nova(PoseStack pose, MultiBufferSource buffer, Vec3 cam, Vec3 origin, double radius,
			double age, double time, long seed) {
		// Outside 0..NOVA_LIFE nothing is drawn.
		if (age < 0.0 || age > NOVA_LIFE) {
			return;
		}
		PoseStack.Pose entry = pose.last();
		// Fast grow that decelerates into the max, then it fades over the rest of its life.
		double grow = Math.min(1.0, age / NOVA_GROW);
		// An ease-out curve. With radius 8 at age 4, grow is 0.5 and r = 0.6 + 7.4 * 0.75 = 6.15.
		// From age 8 on, r is 8.
		double r = 0.6 + (radius - 0.6) * (1.0 - (1.0 - grow) * (1.0 - grow));
		// Full brightness for the first 8 ticks, then linear down to 0 at tick 22. For example,
		// age 15 gives 0.5.
		float fade = age < NOVA_GROW ? 1.0F : (float) Math.max(0.0, 1.0 - (age - NOVA_GROW) / (NOVA_LIFE - NOVA_GROW));
		float wrappedTime = (float) (time % 12_000.0);

		// Goes from 1.9 at age 0 down to 0.5 once fully grown.
		double spread = 0.5 + 1.4 * (1.0 - grow); // the front starts thick, thins as it races out
		Vec3 lx = new Vec3(1.0, 0.0, 0.0), lz = new Vec3(0.0, 0.0, 1.0);
		// The nova front: two counter-rotating rings in the horizontal plane.
		double spin = time * 0.12;
		// Inner radii are clamped at 0, because early on spread can exceed r.
		CosmicShapes.ring(entry, buffer.getBuffer(CosmicFxTypes.SHEATH), cam, origin, lx, lz,
				Math.max(0.0, r - spread * 1.6), r, 40, 16.0, spin, 0xFFFFFF, fade);
		CosmicShapes.ring(entry, buffer.getBuffer(CosmicFxTypes.RING), cam, origin.add(0.0, 0.05, 0.0), lx, lz,
				Math.max(0.0, r - spread * 0.5), r + spread * 0.25, 40, 16.0, -spin, 0xFFFFFF, fade);
		// A smaller, dimmer echo below.
		CosmicShapes.ring(entry, buffer.getBuffer(CosmicFxTypes.SHEATH), cam, origin.add(0.0, -0.6, 0.0), lx, lz,
				Math.max(0.0, r * .8 - spread), r * .8, 32, 12.0, -spin * 0.7, 0xB0C8FF, 0.6F * fade);
		// A thin tilted core ring.
		Vec3 slip = new Vec3(0.0, Math.sin(0.35), Math.cos(0.35));
		CosmicShapes.ring(entry, buffer.getBuffer(CosmicFxTypes.CORE), cam, origin, lx, slip,
				Math.max(0.0, r * 0.9 - 0.25), r * 0.9, 32, 8.0, spin, 0xFFFFFF, 0.5F * fade);

		// The opening flash: a white flare and a star, fading over the first seven ticks.
		if (age < 7.0) {
			// Goes from 1 at age 0 to 0 at age 7.
			float flash = (float) (1.0 - age / 7.0);
			CosmicShapes.flare(entry, buffer.getBuffer(CosmicFxTypes.FLASH), cam, origin, 1.2 + radius * 0.25, 0.0, 0xFFFFFF, flash);
			CosmicShapes.flare(entry, buffer.getBuffer(CosmicFxTypes.STAR), cam, origin, 1.6 + radius * 0.3, time * 0.2, 0xFFFFFF, flash);
		}
		// Ember flares riding the ring.
		int embers = RIDERS;
		// The STAR buffer is fetched once for all embers.
		VertexConsumer starB = buffer.getBuffer(CosmicFxTypes.STAR);
		for (int i = 0; i < embers; i++) {
			// The half-step offset places embers midway between the krackle clusters. Both sets
			// turn at the same rate.
			double a = Math.PI * 2.0 * (i + 0.5) / embers + time * 0.04;
			CosmicShapes.flare(entry, starB, cam,
					origin.add(Math.cos(a) * r, 0.2, Math.sin(a) * r),
					0.45 + 0.15 * Math.sin(time + i), time * 0.25 * (i % 2 == 0 ? 1 : -1), 0xFFFFFF, fade);
		}
		// Krackle clusters around the ring, alternating colours.
		int arcs = RIDERS;
		for (int i = 0; i < arcs; i++) {
			double a = Math.PI * 2.0 * i / arcs + time * 0.04;
			Vec3 surface = origin.add(Math.cos(a) * r, 0.0, Math.sin(a) * r);
			// Shrinks from 0.45 to 0.1 as the nova fades.
			KrackleDraw.cluster(pose, buffer, surface.subtract(cam), (float) (0.1 + 0.35 * fade),
					wrappedTime, seed + i * 71L, i % 2 == 0 ? GLOW : CYAN, -1,
					KrackleColours.BLACK_AND_WHITE);
		}
	}
}
