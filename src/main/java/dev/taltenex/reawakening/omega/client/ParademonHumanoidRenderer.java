package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the humanoid Parademon. The {@code size} scales both the model and
 * the shadow, so the humanoid and the brute are just two instances of the
 * same form.
 */
class ParademonHumanoidRenderer extends MobRenderer<ParademonEntity, ParademonHumanoidModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("reawakening",
            "textures/entity/parademon_humanoid.png");
    // Texture used for the ghost echoes.
    private static final ResourceLocation GHOST = ResourceLocation.fromNamespaceAndPath("reawakening",
            "textures/entity/parademon_humanoid_ghost.png");
    // Glowing eyes (eyes render type).
    private static final RenderType EYES = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("reawakening",
            "textures/entity/parademon_humanoid_eyes.png"));

    private final float size;
    private final ParademonWingsLayer wings;

    ParademonHumanoidRenderer(EntityRendererProvider.Context context, float size) {
        // The shadow scales with size: 0.55 for 1.1 and about 0.715 for 1.43.
        super(context, new ParademonHumanoidModel(context.bakeLayer(ParademonRenderer.HUMANOID_LAYER)), 0.5F * size);
        this.size = size;
        addLayer(new EyesLayer<>(this) {
            @Override
            public RenderType renderType() {
                return EYES;
            }
        });
        wings = new ParademonWingsLayer(this, new ParademonWingsModel(context.bakeLayer(ParademonRenderer.WINGS_LAYER)));
        addLayer(wings);
    }

    @Override
    public void render(ParademonEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        // Ghosts are drawn after the main pass, with the pose stack as it was before super.render.
        dev.taltenex.reawakening.omega.client.ParademonGhosts.render(this, entity, partialTick, poseStack, buffer);
    }

    @Override
    protected void scale(ParademonEntity entity, PoseStack poseStack, float partialTick) {
        poseStack.scale(size, size, size);
    }

    // Whole-body momentum tilt: lean forward and pitch with travel so the rig
    // reads as mass in motion, not a statue sliding along the ground.
    @Override
    protected void setupRotations(ParademonEntity entity, PoseStack poseStack, float bob, float bodyYaw,
                                  float ageInTicks, float scale) {
        super.setupRotations(entity, poseStack, bob, bodyYaw, ageInTicks, scale);
        // Shared dash pose + idle → rigid tilts on the stock rig.
        float[] d = dev.taltenex.reawakening.omega.client.ParademonDashPose.of(entity, ageInTicks);
        float w = d[ParademonDashPose.DASH];   // dash weight; idle fades as it rises
        // Whole-tick displacement from the previous tick position, not interpolated.
        Vec3 v = entity.position().subtract(entity.xo, entity.yo, entity.zo);
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        // 0.0025 is 0.05 blocks per tick squared. Below that the pitch stays 0 so atan2 doesn't
        // flicker on tiny motion.
        float dashPitch2 = v.lengthSqr() > 0.0025 ? (float) Mth.atan2(v.y, h) : 0.0F;          // vertical velocity
        // The lean caps at 0.35 rad, reached at 0.14 blocks per tick of horizontal travel.
        float lean = -Math.min(0.35F, (float) h * 2.5F) * (1.0F - w);   // travel lean fades during the dash
        float xRot = d[ParademonDashPose.PITCH] + dashPitch2 * w + lean;
        // With no tilt, the pivot translations are skipped entirely.
        if (xRot != 0.0F) {
            // The pivot grows with size: 1.1 for the humanoid and 1.43 for the brute.
            float pivot = 1.0F * size;   // pitch about the hip, not the floor
            poseStack.translate(0.0F, pivot, 0.0F);
            poseStack.mulPose(Axis.XP.rotation(xRot));
            poseStack.translate(0.0F, -pivot, 0.0F);
        }
    }

    /** Draws one ghost echo: a full-bright translucent pass of the current model
     * and wings at a world offset and facing, tinted by {@code color}. Called
     * from the ghost renderer. */
    void drawGhost(ParademonEntity entity, PoseStack poseStack, MultiBufferSource buffer,
                   Vec3 worldOffset, float bodyYaw, float partialTick, int color) {
        // The transforms follow the same order as the living renderer's main pass (entity scale,
        // rotations, flip, size, -1.501 drop) so the echo lines up with a real body. No setupAnim
        // runs here: the echo reuses whatever pose the model and wings were last given.
        poseStack.pushPose();
        poseStack.translate(worldOffset.x, worldOffset.y, worldOffset.z);
        float s = entity.getScale();
        poseStack.scale(s, s, s);
        // bodyYaw comes from the caller, so each echo faces its recorded yaw rather than the
        // entity's current one.
        setupRotations(entity, poseStack, this.getBob(entity, partialTick), bodyYaw, partialTick, s);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucentEmissive(GHOST)),
                net.minecraft.client.renderer.LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color);
        wings.model().renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucentEmissive(ParademonWingsLayer.TEXTURE)),
                net.minecraft.client.renderer.LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color);
        poseStack.popPose();
    }

    @Override
    protected RenderType getRenderType(ParademonEntity living, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Null skips the body pass when it is hidden and not translucent. Otherwise the body
        // always draws translucent, regardless of glowing.
        return !bodyVisible && !translucent ? null : RenderType.entityTranslucent(TEXTURE);
    }

    @Override
    public ResourceLocation getTextureLocation(ParademonEntity entity) {
        return TEXTURE;
    }
}
