package dev.taltenex.reawakening.magnokinesis;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a {@link RailSpikeEntity}: a spinning ingot for a light spike, a layered block
 * lance for a heavy one. Orbiting spikes are drawn at their orbit position for the current
 * frame.
 */
public class RailSpikeRenderer extends EntityRenderer<RailSpikeEntity> {
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;

    public RailSpikeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(RailSpikeEntity spike, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // An orbiting spike only moves once per tick; recompute its orbit position with the
        // partial tick and offset it there so the ring turns smoothly between ticks.
        Entity anchor = spike.orbiting() ? spike.anchor() : null;
        // Without an orbit or a resolvable anchor, the spike is drawn at its interpolated entity
        // position.
        if (anchor != null) {
            double t = spike.level().getGameTime() + partialTick;
            Vec3 target = spike.orbitTarget(anchor, anchor.getPosition(partialTick),
                    anchor.getViewVector(partialTick), t);
            Vec3 pos = spike.getPosition(partialTick);
            // The pose origin sits at the interpolated entity position, so only the offset to the
            // orbit point is applied.
            pose.translate(target.x - pos.x, target.y - pos.y, target.z - pos.z);
        }
        if (spike.isHeavy()) {
            renderHeavy(spike, partialTick, pose, buffers, light);
        } else {
            renderIngot(spike, partialTick, pose, buffers, light);
        }
        pose.popPose();
        // Called after popPose, so base rendering stays at the entity's own position.
        super.render(spike, yaw, partialTick, pose, buffers, light);
    }

    /** The light spike: a revolving ingot. */
    private void renderIngot(RailSpikeEntity spike, float partialTick, PoseStack pose,
                             MultiBufferSource buffers, int light) {
        float scale = spike.renderScale(partialTick);
        pose.scale(scale, scale, scale);
        // Spin about the vertical axis with time.
        pose.mulPose(Axis.YP.rotationDegrees((spike.tickCount + partialTick) * 6f));
        itemRenderer.renderStatic(spike.getItem(), ItemDisplayContext.GROUND, light,
                OverlayTexture.NO_OVERLAY, pose, buffers, spike.level(), spike.getId());
    }

    /**
     * The heavy round: the metal's block stretched along the flight axis, drawn once per
     * {@link HeavySpikeShape} layer with that layer's twist, thickness and length.
     */
    private void renderHeavy(RailSpikeEntity spike, float partialTick, PoseStack pose,
                             MultiBufferSource buffers, int light) {
        Vec3 motion = spike.getDeltaMovement();
        // A squared threshold of 1e-4 means a speed of about 0.01 blocks per tick.
        if (motion.lengthSqr() > 1.0e-4) {
            // Nose down the flight path: yaw turns +Z toward the horizontal, pitch tips it.
            float yaw = (float) (Mth.atan2(motion.x, motion.z) * (180.0 / Math.PI));
            float pitch = (float) (Mth.atan2(motion.y, motion.horizontalDistance()) * (180.0 / Math.PI));
            pose.mulPose(Axis.YP.rotationDegrees(yaw));
            // A positive X rotation tips +Z downward, so the climb angle is negated to raise the
            // nose.
            pose.mulPose(Axis.XP.rotationDegrees(-pitch));
        } else {
            // Not moving: spin in place instead.
            pose.mulPose(Axis.YP.rotationDegrees((spike.tickCount + partialTick) * 4f));
        }
        float scale = spike.renderScale(partialTick);
        BlockState state = spike.kind().block().defaultBlockState();
        for (HeavySpikeShape.Layer layer : HeavySpikeShape.layers(spike.kind())) {
            pose.pushPose();
            pose.mulPose(Axis.ZP.rotationDegrees(layer.twist()));
            // X and Y get the thickness, and Z the length along the flight axis set above.
            pose.scale(layer.thickness() * scale, layer.thickness() * scale, layer.length() * scale);
            // Applied after scaling, so the half-block shift is in scaled units and the stretch
            // stays centred.
            pose.translate(-0.5, -0.5, -0.5); // center the unit block on the origin
            MetalRender.block(blockRenderer, buffers, spike.kind(), state, pose, light);
            pose.popPose();
        }
    }

    @Override
    public boolean shouldRender(RailSpikeEntity spike, Frustum frustum,
                                double x, double y, double z) {
        // An orbiting spike is drawn away from its entity position, so frustum culling on
        // its own box could hide it; always render it while it has an anchor.
        if (spike.orbiting() && spike.anchor() != null) return true;
        return super.shouldRender(spike, frustum, x, y, z);
    }

    @Override
    public ResourceLocation getTextureLocation(RailSpikeEntity spike) {
        // Items and blocks are both drawn from the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
