/*
 * Draws a sand column entity each frame from its age, return timer, charge flag, plume blend and
 * heading. The render method draws the capes first, stops once the appear/vanish scale is tiny,
 * then places each grain by blending a funnel position with a plume position, both seeded by the
 * grain index. Because of that seed a grain keeps its identity as the shape changes, and nothing
 * per grain is stored between frames. When charged, every third grain is left out of the dark pass
 * and redrawn bright in an emissive pass, followed by coils; debris is drawn last.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The Pillar of Sand — a spinning funnel of grains, with a gold emissive pass when charged. As the
 * plume blend grows, the funnel leans into a plume trailing back along the heading, carrying the
 * debris caught in it.
 */
public final class SiroccoRenderer extends EntityRenderer<SiroccoEntity> {

	/**
	 * Grain count; the index also seeds every hash, and when charged, indices divisible by 3
	 * belong to the gold pass only.
	 */
	private static final int GRAINS = 1100;
	/**
	 * Full skirt count at blend 0; the loop bound is SKIRT * (1 - blend), so at blend 0.5 only
	 * indices below 110 are drawn.
	 */
	private static final int SKIRT = 220;
	/**
	 * Funnel height in blocks at full scale; funnelPoint and the coils divide heights by it to get
	 * a 0..1 fraction.
	 */
	private static final float HEIGHT = 9f;
	/** Low end of the capes. */
	private static final Vec3 FOOT = new Vec3(0, 0.6, 0);
	private final BlockRenderDispatcher blocks;

	public SiroccoRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		this.blocks = ctx.getBlockRenderDispatcher();
	}

	@Override
	public boolean shouldRender(SiroccoEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		// Frustum culling is skipped, so the entity is drawn whatever the camera faces.
		return true;
	}

	@Override
	public void render(SiroccoEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		float age = entity.age() + partialTick;
		// Zero while not returning, so ret > 0 marks the vanishing phase below.
		float ret = entity.returning() > 0 ? entity.returning() + partialTick : 0f;
		// Materialise/evaporate easing.
		float scale = Mth.clamp(age / 12f, 0.05f, 1f) * (ret > 0 ? Mth.clamp(1f - ret / 12f, 0f, 1f) : 1f);

		// Capes are drawn before the scale check, so they still show after the grains are gone.
		CapeStream.draw(entity, entity, FOOT,
				age, ret, partialTick, poseStack, buffer, packedLight, entityRenderDispatcher.cameraOrientation());

		// scale rises over the first 12 ticks and falls over 12 ticks of returning: age 6 gives
		// 0.5, and age 24 with ret 9 gives 1 × 0.25.
		if (scale <= 0.01f) return;

		boolean charged = entity.charged();
		Quaternionf cam = entityRenderDispatcher.cameraOrientation();
		Vector3f right = new Vector3f(1, 0, 0).rotate(cam);
		Vector3f up = new Vector3f(0, 1, 0).rotate(cam);
		// Same full-bright packed light as 0xF000F0, so charged grains ignore world light.
		int light = charged ? 15728880 : packedLight;
		PoseStack.Pose pose = poseStack.last();
		// 0 is the upright funnel and 1 the full plume; it also thins the skirt and coils below.
		float blend = entity.plumeBlend(partialTick);
		Vec3 heading = entity.heading();

		VertexConsumer grainsVc = buffer.getBuffer(SandGrains.GRAINS);
		for (int i = 0; i < GRAINS; i++) {
			if (charged && i % 3 == 0) continue; // gold instances carry the emissive pass instead
			Vec3 point = point(i, age, scale, blend, heading);
			// A grain with hash 0.5 is 0.08 wide at full scale; the 0.4 floor keeps grains visible
			// while the funnel is still tiny.
			float size = (0.05f + 0.06f * SandGrains.hash(i, 5)) * Math.max(scale, 0.4f);
			SandGrains.billboard(grainsVc, pose, (float) point.x, (float) point.y, (float) point.z, size, right, up,
					SandGrains.DARK[i % 3], 0.95f, light);
		}
		// Dark under-skirt hugging the ground in Pillar form (fading as it leans into a plume).
		for (int i = 0; i < SKIRT * (1f - blend); i++) {
			// Angle is a random start plus a slow spin; radius runs 0.8 to 3.0 times scale and
			// height 0 to 0.5.
			float a = SandGrains.hash(i, 11) * Mth.TWO_PI + age * 0.2f;
			float r = (0.8f + SandGrains.hash(i, 12) * 2.2f) * scale;
			SandGrains.billboard(grainsVc, pose, Mth.cos(a) * r, SandGrains.hash(i, 13) * 0.5f, Mth.sin(a) * r,
					0.07f, right, up, SandGrains.DARK[i % 3], 0.8f, light);
		}
		if (charged) {
			VertexConsumer gold = buffer.getBuffer(RenderType.entityTranslucentEmissive(SandGrains.GRAIN));
			// Steps over exactly the indices skipped by the dark loop, so each grain is drawn
			// once.
			for (int i = 0; i < GRAINS; i += 3) {
				Vec3 point = point(i, age, scale, blend, heading);
				SandGrains.billboard(gold, pose, (float) point.x, (float) point.y, (float) point.z, 0.09f, right, up,
						SandGrains.GOLD, 1f, 0xF000F0);
			}
			// Black-and-gold coils wreathing the funnel when charged.
			for (int i = 0; i < 7f * (1f - blend); i++) {
				// Seven evenly spaced heights, the lowest at HEIGHT/14 × scale; with a bound of 7
				// × (1 - blend), blend 0.5 keeps i = 0..3.
				float h = ((i + 0.5f) / 7f) * HEIGHT * scale;
				float a = age * 0.35f + i * 2.4f;
				float r = (0.4f + (float) Math.pow(h / HEIGHT, 1.4) * 3.0f) * scale;
				// The id-based seed gives each coil a stable, distinct pattern per entity.
				KrackleDraw.cluster(poseStack, buffer, new Vec3(Mth.cos(a) * r, h, Mth.sin(a) * r), 0.6f,
						age, entity.getId() * 31L + i, KrackleColours.GOLD, -1, KrackleColours.BLACK_AND_GOLD);
			}
			KrackleDraw.flush(buffer);
		}

		// Debris caught in the spin.
		SiroccoDebris.draw(entity, blocks, poseStack, buffer, age, scale, blend, heading, packedLight);
	}

	/**
	 * Skips the plume math at blend 0. The plume's 0.3 scale floor keeps it from collapsing to a
	 * point while the funnel is small.
	 */
	private static Vec3 point(int i, float age, float scale, float blend, Vec3 heading) {
		Vec3 funnel = funnelPoint(i, age, scale);
		if (blend <= 0f) return funnel;
		Vec3 plume = plumePoint(i, age, heading).scale(Math.max(scale, 0.3f));
		return funnel.lerp(plume, blend);
	}

	/** A point on the plume, trailing back against the heading. */
	static Vec3 plumePoint(int i, float age, Vec3 heading) {
		// along cycles through [0,1) every 20 ticks, so grains stream back along the plume and
		// reappear at its front.
		float along = (SandGrains.hash(i, 1) + age * 0.05f) % 1f;
		// A near-zero heading falls back to +X, so normalize never sees a zero vector.
		Vec3 h = heading.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : heading.normalize();
		// For a near-vertical heading the cross product with +Y is almost zero, so +X is used as
		// the side axis.
		Vec3 side = Math.abs(h.y) > 0.95 ? new Vec3(1, 0, 0) : h.cross(new Vec3(0, 1, 0)).normalize();
		Vec3 up = side.cross(h).normalize();
		// The plume narrows from 1.1 at its head to 0.3 at its tail, times a per-grain factor of
		// 0.5 to 1.1.
		float radius = (1.1f - 0.8f * along) * (0.5f + 0.6f * SandGrains.hash(i, 4));
		float a = SandGrains.hash(i, 3) * Mth.TWO_PI + age * 0.5f + along * 6f;
		// Starts 1.2 above the origin and runs up to 5 blocks back against the heading.
		return new Vec3(0, 1.2, 0).add(h.scale(-along * 5.0))
				.add(side.scale(Math.cos(a) * radius))
				.add(up.scale(Math.sin(a) * radius));
	}

	/** A point on the spinning funnel: tight low, widening with height, corkscrew-wound. */
	static Vec3 funnelPoint(int i, float age, float scale) {
		float tv = SandGrains.hash(i, 1);
		// For a hash of 0.5 this gives 0.5^0.8 ≈ 0.574, so h ≈ 5.2; the exponent puts more grains
		// higher up.
		float h = (float) Math.pow(tv, 0.8) * HEIGHT;
		float spiralRate = 0.25f + SandGrains.hash(i, 2) * 0.2f;
		// Spin slows with height: the rate factor is 1.3 at the ground and 0.8 at the top.
		float a = SandGrains.hash(i, 3) * Mth.TWO_PI + age * (spiralRate * (1.3f - h / HEIGHT * 0.5f));
		// Base radius grows from 0.35 at the ground to 3.75 at the top, then gets per-grain jitter
		// of 0.75 to 1.15 and the scale.
		float r = (0.35f + (float) Math.pow(h / HEIGHT, 1.4) * 3.4f) * (0.75f + SandGrains.hash(i, 4) * 0.4f) * scale;
		// Sideways sway along X only, zero at the ground and up to 0.5 at the top.
		float sway = Mth.sin(age * 0.12f + h * 0.4f) * 0.5f * (h / HEIGHT);
		return new Vec3(Mth.cos(a) * r + sway, h * scale, Mth.sin(a) * r);
	}

	@Override
	public ResourceLocation getTextureLocation(SiroccoEntity entity) {
		return SandGrains.GRAIN;
	}
}
