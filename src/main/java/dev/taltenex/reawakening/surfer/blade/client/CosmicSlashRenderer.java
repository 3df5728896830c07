package dev.taltenex.reawakening.surfer.blade.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.surfer.blade.CosmicSlashEntity;
import dev.taltenex.reawakening.surfer.blade.CrescentShape;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a single blade slash as an oriented, emissive cosmic crescent. The slash is a short-lived
 * entity ({@link CosmicSlashEntity}); this renderer does no physics—it places translucent crescent
 * quads in a basis recomputed from the entity's current velocity.
 *
 * The basis:
 *
 *   - {@code forward} — the velocity direction;
 *   - {@code side}    — the blade axis, the crescent's long span.
 *
 * A glow halo and a brighter core are drawn in {@link RenderType#entityTranslucentEmissive}, plus a
 * fading trail behind the blade. The quads pulse in quickly and fade out near the end of the slash's life.
 */
public class CosmicSlashRenderer extends EntityRenderer<CosmicSlashEntity> {

	/** The crescent core and its glow halo. */
	static final ResourceLocation CORE_TEX = ResourceLocation.fromNamespaceAndPath("reawakening",
			"textures/entity/surfer/blade_slash_core.png");
	static final ResourceLocation GLOW_TEX = ResourceLocation.fromNamespaceAndPath("reawakening",
			"textures/entity/surfer/blade_slash_glow.png");

	private static final int VIOLET = 0x9A6BFF;
	private static final int KRACKLES = 5;

	public CosmicSlashRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public void render(CosmicSlashEntity entity, float entityYaw, float partialTick, PoseStack pose,
			MultiBufferSource buffer, int packedLight) {
		// Crescent basis in world space: the blade flies along its velocity, the blade axis is derived
		// from that direction and the entity's roll.
		Vec3 forward = CosmicSlashEntity.safeDir(entity.getDeltaMovement());
		// The blade axis depends on both the flight direction and the entity's roll, so it is
		// recomputed every frame as the velocity changes.
		Vec3 side = CosmicSlashEntity.bladeAxis(forward, entity.roll());

		// The partial tick is included so that pulse and fade move smoothly between ticks.
		float age = entity.tickCount + partialTick;
		// Age 0 gives 0.6, age 1 gives 0.8, and age 2 or later gives full size 1.0.
		double pulse = Math.min(1.0, 0.6 + 0.2 * age); // quick grow that settles at full size
		// 0..1 master alpha, fading out over the last four ticks of life
		float fade = Math.max(0.0F, Math.min(1.0F, (CosmicSlashEntity.MAX_LIFE - age) / 4.0F));

		// Fade stays at 1 until four ticks of life remain, is 0.5 with two ticks left, and reaches
		// 0 at MAX_LIFE. Returning here also skips super.render.
		if (fade <= 0.01F) {
			return; // nothing visible left to draw
		}

		// Trail spacing follows the slash's speed.
		double stretch = Math.min(3.0, entity.getDeltaMovement().length());

		// Comet trail — two fading halo copies behind the blade, each only once the slash is old enough.
		for (int i = 2; i >= 1; i--) {
			// Copy i sits i * stretch behind the blade and is skipped until the slash is at least
			// i ticks old.
			if (age < i) {
				continue;
			}
			// Copy 1 draws at 0.92 of the pulse and 0.55 alpha, and copy 2 at 0.84 and 0.25. The
			// farther copy is drawn first.
			crescent(pose, buffer, RenderType.entityTranslucentEmissive(GLOW_TEX, false),
					forward.scale(-i * stretch), forward, side, pulse * (1.0 - 0.08 * i), fade * (i == 1 ? 0.55F : 0.25F));
		}

		// Outer soft halo, then the crescent core.
		crescent(pose, buffer, RenderType.entityTranslucentEmissive(GLOW_TEX, false), Vec3.ZERO,
				forward, side, pulse * 1.05, fade * 0.8F);
		crescent(pose, buffer, RenderType.entityTranslucentEmissive(CORE_TEX, false), Vec3.ZERO,
				forward, side, pulse, fade);

		// Krackle traced along the crescent's trailing edge.
		if (fade > 0.3F) {
			int tips = KRACKLES;
			for (int i = 0; i < tips; i++) {
				// This spreads t evenly over -0.7..0.7, giving -0.7, -0.35, 0, 0.35, 0.7 for five
				// tips. The divisor needs KRACKLES of at least 2. Size is 0.18 at the centre and
				// about 0.14 at the ends.
				double t = -0.7 + 1.4 * i / (tips - 1);
				// Seeding from the entity id and tip index keeps each tip's pattern stable from
				// frame to frame and distinct between slashes.
				KrackleDraw.cluster(pose, buffer, CrescentShape.trailingEdge(t, side, forward, pulse),
						(float) (0.10D + 0.08D * (1.0D - t * t)), age, entity.getId() * 31L + i, VIOLET);
			}
		}

		super.render(entity, entityYaw, partialTick, pose, buffer, packedLight);
	}

	/**
	 * One emissive crescent quad centred on {@code origin} in the {@code forward}/{@code side} plane, on
	 * {@code type}, its span along {@code side} scaled by {@code pulse}.
	 */
	private static void crescent(PoseStack pose, MultiBufferSource buffer, RenderType type, Vec3 origin,
			Vec3 forward, Vec3 side, double pulse, float alphaScale) {
		// Offsets are relative to the current pose, which the dispatcher places at the entity's
		// interpolated position.
		PoseStack.Pose entry = pose.last();
		// A slim crescent: long along `side`, thin along `forward`.
		Vec3 length = side.scale(1.5 * pulse);
		Vec3 span = forward.scale(0.75);
		// Perpendicular to both axes, so all four corners share one normal.
		Vec3 facing = side.cross(forward); // shared normal so it lights uniformly
		// The alpha is clamped to 0..255. For example, alphaScale 0.55 gives 140.
		int a = Math.max(0, Math.min(255, (int) (alphaScale * 255)));

		VertexConsumer vc = buffer.getBuffer(type);
		// UVs use the texture's full 0..1 range.
		vertex(entry, vc, origin.subtract(length).add(span), 0.0F, 0.0F, a, facing);
		vertex(entry, vc, origin.subtract(length).subtract(span), 0.0F, 1.0F, a, facing);
		vertex(entry, vc, origin.add(length).subtract(span), 1.0F, 1.0F, a, facing);
		vertex(entry, vc, origin.add(length).add(span), 1.0F, 0.0F, a, facing);
	}

	private static void vertex(PoseStack.Pose entry, VertexConsumer vc, Vec3 pos, float u, float v,
			int alpha, Vec3 normal) {
		vc.addVertex(entry, (float) pos.x, (float) pos.y, (float) pos.z)
				.setColor(255, 255, 255, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0xF000F0)
				.setNormal(entry, (float) normal.x, (float) normal.y, (float) normal.z);
	}

	@Override
	public ResourceLocation getTextureLocation(CosmicSlashEntity entity) {
		// Only nominal, because each crescent quad picks its own texture through its render type.
		return CORE_TEX;
	}
}
