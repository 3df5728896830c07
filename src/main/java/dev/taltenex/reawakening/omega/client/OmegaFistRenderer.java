package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;
import dev.taltenex.reawakening.omega.projection.ProjectionSlam;
import dev.taltenex.reawakening.omega.projection.ProjectionTimeline;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The Boom Tube fist, timed by {@link ProjectionTimeline}: a small tube opens at the caster's
 * punching hand, a flat tube opens high over the landing point, and the giant fist drops out
 * of it, slams the ground, holds and is pulled back up. Whatever of the arm is still above
 * the tube's mouth is not drawn, so the fist comes out of the portal. A boss fist marks its
 * landing zone with a red ring until the slam, and its tubes are red. The one camera jolt
 * comes at the slam.
 */
public class OmegaFistRenderer extends EntityRenderer<OmegaFistEntity> {

    private static final ResourceLocation FIST = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/omega_fist.png");
    private static final ResourceLocation CORE = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/effect/boom_core.png");
    private static final ResourceLocation RING = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/effect/boom_ring.png");
    private static final ResourceLocation RING_RED = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/effect/boom_ring_red.png");

    /** The fist's boxes in blocks, knuckles down at the origin: x0, y0, z0, x1, y1, z1, tile. */
    private static final float[][] BOXES = {
            {-1.30F, 0.00F, -0.55F, -0.70F, 0.55F, 0.65F, FistMesh.KNUCKLE},
            {-0.65F, 0.00F, -0.55F, -0.05F, 0.55F, 0.65F, FistMesh.KNUCKLE},
            {0.00F, 0.00F, -0.55F, 0.60F, 0.55F, 0.65F, FistMesh.KNUCKLE},
            {0.65F, 0.00F, -0.55F, 1.25F, 0.55F, 0.65F, FistMesh.KNUCKLE},
            {-1.35F, 0.45F, -0.90F, 1.35F, 2.30F, 0.90F, FistMesh.SKIN},  // the clenched hand
            {1.35F, 0.70F, -0.20F, 1.75F, 1.90F, 0.80F, FistMesh.SKIN},   // thumb
            {-1.00F, 2.30F, -0.75F, 1.00F, 3.00F, 0.75F, FistMesh.SKIN},  // wrist
            {-1.25F, 3.00F, -1.00F, 1.25F, 4.10F, 1.00F, FistMesh.CUFF},
    };
    /** The forearm, from the cuff up to the tube, drawn as far as the tube's mouth. */
    private static final float FOREARM_HALF_X = 1.05F;
    private static final float FOREARM_HALF_Z = 0.85F;
    private static final float FOREARM_FROM = 4.10F;

    /** Half-size of the landing tube when fully open, and of the tube at the hand. */
    private static final float TUBE_HALF = 2.4F;
    private static final float HAND_HALF = 0.7F;
    /** How far in front of the caster's eyes the hand tube opens, and how far below them. */
    private static final double HAND_REACH = 1.2;
    private static final double HAND_DROP = 0.4;
    /**
     * The number of rings running up into the landing tube, and how far above the mouth the
     * deepest one sits.
     */
    private static final int TUNNEL_RINGS = 4;
    private static final float TUNNEL_DEPTH = 2.0F;
    /** Jolt at the slam for a camera right there; it weakens over {@link #SHAKE_RANGE} blocks. */
    private static final float SHAKE = 0.9F;
    private static final double SHAKE_RANGE = 40.0;

    public OmegaFistRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow is drawn for the fist.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(OmegaFistEntity entity, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Ticks since spawn, including the frame fraction, so every stage moves smoothly between
        // ticks.
        float t = entity.tickCount + partialTick;
        float height = entity.tubeHeight();
        boolean red = entity.warns();

        // The flag lives on the entity and is set before the shake is added, so each fist jolts
        // once however many frames pass the slam. The strength falls off linearly: 0.9 at 0
        // blocks, 0.45 at 20, and clamped to 0 from 40 on.
        if (!entity.shaken && t >= ProjectionTimeline.SLAM) {
            entity.shaken = true;
            double distance = entityRenderDispatcher.camera.getPosition().distanceTo(entity.position());
            CameraShake.add((float) Math.max(0.0, SHAKE * (1.0 - distance / SHAKE_RANGE)));
        }
        if (red && t < ProjectionTimeline.SLAM) warning(entity, t, poseStack, buffer);
        if (t < ProjectionTimeline.HAND_TUBE) handTube(entity, t, partialTick, poseStack, buffer);

        float tube = ProjectionTimeline.tubeSize(t);
        // A tube smaller than 0.01 counts as closed and is not drawn.
        if (tube > 0.01F) landingTube(t, tube, height, red, poseStack, buffer);

        // fistHeight is a fraction of the tube height. At or above the mouth the whole fist is
        // inside the tube, so nothing is drawn.
        float fistY = ProjectionTimeline.fistHeight(t) * height;
        if (fistY < height) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
            poseStack.translate(0.0F, fistY, 0.0F);
            VertexConsumer buf = buffer.getBuffer(RenderType.entitySolid(FIST));
            // The mouth height in the fist's own frame. For example, with height 10 and fistY 7,
            // cap is 3, so the wrist above 3 and the cuff are cut away.
            float cap = height - fistY;
            for (float[] b : BOXES) {
                FistMesh.box(poseStack, buf, b[0], b[1], b[2], b[3], b[4], b[5], cap, (int) b[6], packedLight);
            }
            // The forearm's top is set at the full height, and the cap trims it at the mouth.
            FistMesh.box(poseStack, buf, -FOREARM_HALF_X, FOREARM_FROM, -FOREARM_HALF_Z,
                    FOREARM_HALF_X, height, FOREARM_HALF_Z, cap, FistMesh.SKIN, packedLight);
            poseStack.popPose();
        }
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** The boss's landing zone: a red ring on the ground, brightening as the slam nears. */
    private static void warning(OmegaFistEntity entity, float t, PoseStack poseStack, MultiBufferSource buffer) {
        // Brightness ramps from 0.35 at spawn to 1.0 at the slam, pulsed between 0.8 and 1.0. The
        // product never exceeds 1, so c stays within 0 to 255.
        int c = (int) (255 * (0.35F + 0.65F * t / ProjectionTimeline.SLAM) * (0.8F + 0.2F * Mth.sin(t * 1.5F)));
        poseStack.pushPose();
        // Lifted slightly off the ground so the ring does not fight the ground's surface. The
        // rotation then lays the square flat.
        poseStack.translate(0.0F, 0.05F, 0.0F);
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
        BoomTubeRenderer.square(poseStack, buffer.getBuffer(RenderType.eyes(RING_RED)),
                (float) ProjectionSlam.RADIUS, t * 4.0F + entity.getYRot(), c, c, c, 0.0F);
        poseStack.popPose();
    }

    /** The small tube the caster punches into, facing along their look, gone by {@code HAND_TUBE}. */
    private void handTube(OmegaFistEntity entity, float t, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer) {
        // A negative id means there is no owner. An owner that is not loaded on this client also
        // gives null, and then no hand tube is drawn.
        Entity owner = entity.ownerEntityId() < 0 ? null : entity.level().getEntity(entity.ownerEntityId());
        if (owner == null) return;
        // The tube opens over the first 2 ticks and shrinks linearly to nothing at HAND_TUBE.
        float open = Mth.clamp(t / 2.0F, 0.0F, 1.0F) * (1.0F - t / ProjectionTimeline.HAND_TUBE);
        // This is relative to the fist entity, because the pose stack is already at the entity's
        // position.
        Vec3 at = owner.getEyePosition(partialTick)
                .add(owner.getViewVector(partialTick).scale(HAND_REACH))
                .subtract(0.0, HAND_DROP, 0.0)
                .subtract(entity.getPosition(partialTick));
        poseStack.pushPose();
        poseStack.translate(at.x, at.y, at.z);
        // Yaw first, then pitch, so the square faces along the caster's look.
        poseStack.mulPose(Axis.YP.rotationDegrees(-owner.getViewYRot(partialTick)));
        poseStack.mulPose(Axis.XP.rotationDegrees(owner.getViewXRot(partialTick)));
        // The core is drawn at 90% of the ring's size so the ring shows around it. The ring is
        // offset 0.02 to keep the two apart.
        BoomTubeRenderer.square(poseStack, buffer.getBuffer(RenderType.eyes(CORE)),
                HAND_HALF * open * 0.9F, 0.0F, 255, 255, 255, 0.0F);
        BoomTubeRenderer.square(poseStack, buffer.getBuffer(RenderType.eyes(RING)),
                HAND_HALF * open, t * 12.0F, 200, 230, 255, 0.02F);
        poseStack.popPose();
    }

    /** The tube over the landing point: flat, open downward, with rings running up into it. */
    private static void landingTube(float t, float size, float height, boolean red, PoseStack poseStack,
            MultiBufferSource buffer) {
        VertexConsumer ringBuf = buffer.getBuffer(RenderType.eyes(red ? RING_RED : RING));
        float half = TUBE_HALF * size;
        poseStack.pushPose();
        poseStack.translate(0.0F, height, 0.0F);
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0F)); // local -z now points up, into the tube
        // Two rims at the mouth turn in opposite directions. The inner one is set 0.02 up into the
        // tube.
        BoomTubeRenderer.square(poseStack, ringBuf, half * 1.1F, t * 6.0F, 255, 255, 255, 0.0F);
        BoomTubeRenderer.square(poseStack, ringBuf, half, -t * 9.0F, 200, 230, 255, -0.02F);
        for (int i = 0; i < TUNNEL_RINGS; i++) {
            // Each ring's depth fraction lies in [0, 1). The rings are spaced a quarter apart and
            // advance 0.09 spacings per tick, so one ring climbs the full depth in about 44 ticks,
            // shrinking to half size and fading to black. It then wraps back to the mouth.
            float u = ((i + t * 0.09F) % TUNNEL_RINGS) / TUNNEL_RINGS;
            int c = (int) (255 * (1.0F - u));
            BoomTubeRenderer.square(poseStack, ringBuf, half * (1.0F - 0.5F * u), t * 3.0F + i * 40.0F,
                    c, c, c, -u * TUNNEL_DEPTH);
        }
        poseStack.popPose();
    }

    @Override
    public boolean shouldRender(OmegaFistEntity entity, Frustum frustum,
            double camX, double camY, double camZ) {
        // the hand tube can be far from the landing point
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(OmegaFistEntity entity) {
        return FIST;
    }
}
