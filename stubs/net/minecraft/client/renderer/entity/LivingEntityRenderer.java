// Stand-in for Minecraft 1.21.1: LivingEntityRenderer, written from how reAwakening calls it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Poses the model from the entity (rotations, scale, walk, head look), then draws the body and
 * every layer. The pose math and the model's setupAnim really run; the drawing is inert.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    public List<RenderLayer<T, M>> layers() {
        return layers;
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light)).isCanceled()) return;
        pose.pushPose();
        model.attackTime = entity.getAttackAnim(partialTick);
        model.riding = entity.isPassenger();
        model.young = entity.isBaby();
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = headRot - bodyRot;
        float headPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float bob = getBob(entity, partialTick);
        float scale = entity.getScale();
        pose.scale(scale, scale, scale);
        setupRotations(entity, pose, bob, bodyRot, partialTick, scale);
        pose.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, pose, partialTick);
        pose.translate(0.0F, -1.501F, 0.0F);
        float limbSwing = entity.walkAnimation.position(partialTick);
        // Walk values are read even for passengers and dead entities, and a baby's swing is not
        // tripled; Minecraft keeps them at zero there and triples it for babies.
        float limbSwingAmount = Math.min(1.0F, entity.walkAnimation.speed(partialTick));
        model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
        model.setupAnim(entity, limbSwing, limbSwingAmount, bob, netHeadYaw, headPitch);
        boolean visible = !entity.isInvisible();
        Minecraft mc = Minecraft.getInstance();
        boolean translucent = !visible && mc != null && mc.player != null && !entity.isInvisibleTo(mc.player);
        RenderType type = getRenderType(entity, visible, translucent, entity.isCurrentlyGlowing());
        if (type != null) {
            // The white flash is always 0 here, while Minecraft passes the entity's white-overlay
            // progress.
            model.renderToBuffer(pose, buffers.getBuffer(type), light, getOverlayCoords(entity, 0.0F), translucent ? 0x26FFFFFF : -1);
        }
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(pose, buffers, light, entity, limbSwing, limbSwingAmount, partialTick, bob, netHeadYaw, headPitch);
            }
        }
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, light));
    }

    /**
     * The glowing flag is ignored, so an invisible glowing entity gets null here, where Minecraft
     * gives it an outline render type.
     */
    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) return RenderType.entityTranslucent(getTextureLocation(entity));
        return bodyVisible ? model.renderType(getTextureLocation(entity)) : null;
    }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress), OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
    }

    protected float getBob(T entity, float partialTick) {
        return entity.tickCount + partialTick;
    }

    /** Turns the body to face its yaw; a dying entity tips over sideways. */
    protected void setupRotations(T entity, PoseStack pose, float bob, float bodyYaw, float partialTick, float scale) {
        // Applied even while sleeping; Minecraft's sleeping, freeze-shake, spin and upside-down
        // handling is absent.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        if (entity.deathTime > 0) {
            float f = Math.min(1.0F, Mth.sqrt((entity.deathTime + partialTick - 1.0F) / 20.0F * 1.6F));
            pose.mulPose(Axis.ZP.rotationDegrees(f * 90.0F));
        }
    }

    protected void scale(T entity, PoseStack pose, float partialTick) {}
}
