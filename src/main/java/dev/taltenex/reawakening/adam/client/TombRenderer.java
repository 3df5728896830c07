/*
 * Draws a sand pit entity from its open amount, slam time, return timer and charge flag. render
 * shrinks open to zero over 8 ticks after the slam and zeroes it while returning. It then draws a
 * veil floor, pit and lip grains, a mound for each held living entity, and, for 18 ticks after a
 * slam, a geyser. Held entities are looked up each frame, but only before a slam and while not
 * returning. When charged, pit, mound and geyser run twice with the gold flag flipped, each pass
 * drawing exactly the grains the other skips. Rim coils are added after the gold pass.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.adam.tomb.TombEntity;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The Tomb of Sand — a swirling pit that grows and fades as the tomb opens and closes, a veil
 * under its floor, and sand mounds growing up around the held entities. On the slam, the grains
 * fountain up in a geyser.
 */
public final class TombRenderer extends EntityRenderer<TombEntity> {

	private static final int PIT = 520;
	private static final int LIP = 140;
	/**
	 * Grains per held entity; each mound offsets its seeds by 997 per list index.
	 */
	private static final int MOUND = 240;
	/**
	 * Angular segments of the veil disc; each segment is drawn as two quads, an inner one and an
	 * outer one.
	 */
	private static final int FLOOR = 28;
	private static final int GEYSER = 380;
	/** Low end of the capes. */
	private static final Vec3 FOOT = new Vec3(0, 0.2, 0);

	public TombRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldRender(TombEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		// Frustum culling is skipped, so the pit is drawn whatever the camera faces.
		return true;
	}

	@Override
	public void render(TombEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		float age = entity.age() + partialTick;
		float ret = entity.returning() > 0 ? entity.returning() + partialTick : 0f;
		Quaternionf cam = entityRenderDispatcher.cameraOrientation();

		CapeStream.draw(entity, entity, FOOT,
				age, ret, partialTick, poseStack, buffer, packedLight, cam);

		// -1 means no slam yet; otherwise this is the number of ticks since the slam, on the same
		// clock as age.
		float sinceSlam = entity.slammedAt() > 0 ? age - entity.slammedAt() : -1f;
		// The slam presses the pit flat; returning removes it.
		float open = entity.open(partialTick)
				* (sinceSlam >= 0 ? Mth.clamp(1f - sinceSlam / 8f, 0f, 1f) : 1f);
		// Returning hides the veil, pit and coils; the mounds also stop because held stays empty.
		if (ret > 0) open = 0f;
		boolean charged = entity.charged();
		int light = charged ? 0xF000F0 : packedLight;
		Vector3f right = new Vector3f(1, 0, 0).rotate(cam);
		Vector3f up = new Vector3f(0, 1, 0).rotate(cam);
		PoseStack.Pose pose = poseStack.last();

		// After a slam or while returning the list is empty, so no mounds are drawn and the level
		// is not queried.
		List<LivingEntity> held = sinceSlam < 0 && ret == 0 ? held(entity) : List.of();
		// Mounds start growing at age 12 and finish at 54.5; age 33.25 gives 0.5.
		float grow = Mth.clamp((age - 12f) / 42.5f, 0f, 1f);

		if (open > 0.01f) {
			// The veil is drawn before the grains, from its own translucent buffer.
			floor(buffer.getBuffer(RenderType.entityTranslucent(SandGrains.VEIL)), pose, age, open, light);
		}

		VertexConsumer grainsVc = buffer.getBuffer(SandGrains.GRAINS);
		if (open > 0.01f) {
			pit(grainsVc, pose, age, open, right, up, light, charged, false);
		}
		for (int h = 0; h < held.size(); h++) {
			mound(grainsVc, pose, entity, held.get(h), h, age, grow, partialTick, right, up, light, charged, false);
		}
		// Runs for sinceSlam 0 to 18; the geyser fades to nothing by tick 18.
		if (sinceSlam >= 0 && sinceSlam < 18f) {
			geyser(grainsVc, pose, entity.getId(), sinceSlam, right, up, light, charged, false);
		}
		if (charged) {
			VertexConsumer gold = buffer.getBuffer(RenderType.entityTranslucentEmissive(SandGrains.GRAIN));
			if (open > 0.01f) {
				pit(gold, pose, age, open, right, up, 0xF000F0, true, true);
			}
			for (int h = 0; h < held.size(); h++) {
				mound(gold, pose, entity, held.get(h), h, age, grow, partialTick, right, up, 0xF000F0, true, true);
			}
			if (sinceSlam >= 0 && sinceSlam < 18f) {
				geyser(gold, pose, entity.getId(), sinceSlam, right, up, 0xF000F0, true, true);
			}
			// Black-and-gold coils circling the rim.
			if (open > 0.2f) {
				// Six coils evenly spaced around the rim, each at radius 3.5 × open and slowly
				// orbiting.
				for (int j = 0; j < 6; j++) {
					float a = age * 0.12f + j * Mth.TWO_PI / 6f;
					float r = 3.5f * open;
					KrackleDraw.cluster(poseStack, buffer, new Vec3(Mth.cos(a) * r, 0.25, Mth.sin(a) * r), 0.45f,
							age, entity.getId() * 17L + j, KrackleColours.GOLD, -1, KrackleColours.BLACK_AND_GOLD);
				}
				KrackleDraw.flush(buffer);
			}
		}
	}

	/** The veil disc under the open pit, fading toward the rim. */
	private void floor(VertexConsumer vc, PoseStack.Pose pose, float age, float open, int light) {
		// Slightly wider than the 3.5 × open pit radius, so the veil reaches under the lip grains.
		float r = 3.5f * open * 1.02f;
		float twist = age * 0.03f;
		float scroll = age * 0.025f;
		for (int i = 0; i < FLOOR; i++) {
			float a0 = twist + Mth.TWO_PI * i / FLOOR;
			float a1 = twist + Mth.TWO_PI * (i + 1) / FLOOR;
			// u wraps the texture four times around the circle.
			float u0 = i / (float) FLOOR * 4f, u1 = (i + 1) / (float) FLOOR * 4f;
			for (int ring = 0; ring < 2; ring++) {
				// Ring 0 covers the centre out to 55% of r, and ring 1 covers the rest out to the
				// rim. The per-vertex value drops from 0.92 through 0.85 to 0.55 at the rim.
				float r0 = ring == 0 ? 0 : r * 0.55f, r1 = ring == 0 ? r * 0.55f : r;
				float b0 = ring == 0 ? 0.92f : 0.85f, b1 = ring == 0 ? 0.85f : 0.55f;
				// v runs radially and scrolls with age, so the texture drifts outward or inward
				// over time.
				float v0 = r0 / r * 0.6f + scroll, v1 = r1 / r * 0.6f + scroll;
				// Quad corners go inner-a0, inner-a1, outer-a1, outer-a0, one consistent winding
				// per quad.
				SandGrains.vertex(vc, pose, Mth.cos(a0) * r0, 0.025f, Mth.sin(a0) * r0, u0, v0, 0x3A3632, b0, light);
				SandGrains.vertex(vc, pose, Mth.cos(a1) * r0, 0.025f, Mth.sin(a1) * r0, u1, v0, 0x3A3632, b0, light);
				SandGrains.vertex(vc, pose, Mth.cos(a1) * r1, 0.025f, Mth.sin(a1) * r1, u1, v1, 0x3A3632, b1, light);
				SandGrains.vertex(vc, pose, Mth.cos(a0) * r1, 0.025f, Mth.sin(a0) * r1, u0, v1, 0x3A3632, b1, light);
			}
		}
	}

	/** Pit grains swirling around the opening + lip grains standing on the rim. */
	private void pit(VertexConsumer vc, PoseStack.Pose pose, float age, float open, Vector3f right, Vector3f up,
			int light, boolean charged, boolean gold) {
		float radius = 3.5f * open;
		for (int i = 0; i < PIT; i++) {
			// Uncharged draws every grain in the dark pass. Charged, the dark pass skips i % 3 ==
			// 0 and the gold pass draws only those indices.
			if (charged && (i % 3 == 0) != gold) continue;
			// Inward drift at a per-grain speed.
			float life = (SandGrains.hash(i, 1) + age * (0.01f + 0.012f * SandGrains.hash(i, 2))) % 1f;
			// life 0 is the rim and 1 the centre; at open radius 3.5, life 0.25 gives 2.625 before
			// jitter. A trip takes roughly 45 to 100 ticks.
			float r = radius * (1f - life) * (0.9f + 0.15f * SandGrains.hash(i, 4));
			// The angle gains 7 radians over one trip, so grains spiral in rather than moving
			// straight.
			float a = SandGrains.hash(i, 3) * Mth.TWO_PI + life * 7f + age * 0.06f;
			float y = 0.04f + 0.03f * SandGrains.hash(i, 5);
			// Grains shrink to 60% of their size as they reach the centre.
			float size = (0.06f + 0.06f * SandGrains.hash(i, 6)) * (1f - life * 0.4f);
			SandGrains.billboard(vc, pose, Mth.cos(a) * r, y, Mth.sin(a) * r, size, right, up,
					gold ? SandGrains.GOLD : SandGrains.DARK[i % 3], 0.95f, light);
		}
		for (int i = 0; i < LIP; i++) {
			if (charged && (i % 3 == 0) != gold) continue;
			float a = SandGrains.hash(i, 11) * Mth.TWO_PI + age * 0.02f;
			float r = radius * (0.95f + 0.12f * SandGrains.hash(i, 12));
			// Heights follow a wave around the rim, so the lip looks uneven and slowly rolls.
			float y = 0.05f + 0.3f * SandGrains.hash(i, 13) * (0.6f + 0.4f * Mth.sin(a * 5f + age * 0.1f));
			SandGrains.billboard(vc, pose, Mth.cos(a) * r, y, Mth.sin(a) * r, 0.07f, right, up,
					gold ? SandGrains.GOLD : SandGrains.DARK[i % 3], 0.9f, light);
		}
	}

	/**
	 * One held entity: a mound of grains growing up around it, churning around its axis; when
	 * charged, every third grain goes to the gold emissive pass.
	 */
	private void mound(VertexConsumer vc, PoseStack.Pose pose, TombEntity tomb, LivingEntity entity, int index,
			float age, float grow, float partialTick, Vector3f right, Vector3f up, int light,
			boolean charged, boolean gold) {
		// Offset from the tomb, because the pose is centred on the tomb.
		Vec3 o = entity.getPosition(partialTick).subtract(tomb.getPosition(partialTick)); // relative to the tomb
		// Mound reaches 108% of the entity's height at full grow; it is skipped while under 0.05.
		float height = entity.getBbHeight() * grow * 1.08f;
		if (height < 0.05f) return;
		float baseRadius = entity.getBbWidth() * 0.62f + 0.12f;
		for (int i = 0; i < MOUND; i++) {
			// The per-index offset gives each held entity a different grain pattern; the charged
			// split uses g, not i.
			int g = i + index * 997;
			if (charged && (g % 3 == 0) != gold) continue;
			// Height profile biased low, tapering up.
			float hv = (float) Math.pow(SandGrains.hash(g, 21), 0.75);
			float h = hv * height;
			// Tapers to 55% of base radius at the entity's top; the 0.1 floor avoids dividing by a
			// tiny height.
			float radius = baseRadius * (1f - 0.45f * (h / Math.max(0.1f, entity.getBbHeight())));
			float a = SandGrains.hash(g, 22) * Mth.TWO_PI + age * (0.25f + 0.2f * SandGrains.hash(g, 23));
			// Grains below 0.25 get an extra 0.25 of radius, flaring the base.
			float r = radius * (0.85f + 0.3f * SandGrains.hash(g, 24)) + (h < 0.25f ? 0.25f : 0f);
			SandGrains.billboard(vc, pose, (float) o.x + Mth.cos(a) * r, (float) o.y + h, (float) o.z + Mth.sin(a) * r,
					0.08f + 0.05f * SandGrains.hash(g, 25), right, up,
					gold ? SandGrains.GOLD : SandGrains.DARK[g % 3], 0.95f, light);
		}
	}

	/** The geyser: grains burst up ballistically after the slam, shrinking away. */
	private void geyser(VertexConsumer vc, PoseStack.Pose pose, int tombId, float sinceSlam, Vector3f right, Vector3f up,
			int light, boolean charged, boolean gold) {
		// Full size until tick 8 after the slam, then linear to zero at tick 18.
		float fade = Mth.clamp(1f - (sinceSlam - 8f) / 10f, 0f, 1f);
		for (int i = 0; i < GEYSER; i++) {
			// Seeded by tomb id, so two tombs' geysers differ.
			int g = i + tombId * 131;
			if (charged && (g % 3 == 0) != gold) continue;
			float a = SandGrains.hash(g, 41) * Mth.TWO_PI;
			// The square root spreads start points evenly over the area of a 2.975-radius disc.
			float disc = 2.975f * (float) Math.sqrt(SandGrains.hash(g, 42));
			float speed = 0.35f + 0.55f * SandGrains.hash(g, 43);
			float spread = 0.04f + 0.1f * SandGrains.hash(g, 44);
			// Parabola peaking at speed/0.09 ticks. Speed 0.9 tops out at 4.5 blocks on tick 10.
			// Speed 0.35 falls below 0 after about 15.6 ticks and is skipped.
			float y = speed * sinceSlam - 0.045f * sinceSlam * sinceSlam;
			if (y < 0) continue;
			float r = disc + spread * sinceSlam;
			SandGrains.billboard(vc, pose, Mth.cos(a) * r, y, Mth.sin(a) * r,
					(0.06f + 0.06f * SandGrains.hash(g, 45)) * fade, right, up,
					gold ? SandGrains.GOLD : SandGrains.DARK[g % 3], 0.95f, light);
		}
	}

	/** Entities inside the pit footprint, minus the caster. */
	private List<LivingEntity> held(TombEntity tomb) {
		Vec3 c = tomb.position();
		double r = TombEntity.RADIUS;
		// The box covers ±RADIUS horizontally and ±2.5 vertically; the filter trims it to a circle
		// and drops the owner, dead entities and spectators.
		return tomb.level().getEntitiesOfClass(LivingEntity.class, new AABB(c, c).inflate(r, 2.5, r),
				e -> e.getId() != tomb.ownerId() && e.isAlive() && !e.isSpectator()
						&& Math.hypot(e.getX() - c.x, e.getZ() - c.z) <= r);
	}

	@Override
	public ResourceLocation getTextureLocation(TombEntity entity) {
		return SandGrains.GRAIN;
	}
}
