package dev.taltenex.reawakening.kraken.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.kraken.ThrownBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a {@link ThrownBlockEntity} as the actual block, eased toward its holder while held
 * and tumbling while in flight. No model — just {@link BlockRenderDispatcher} over the
 * carried block state.
 */
public class ThrownBlockRenderer extends EntityRenderer<ThrownBlockEntity> {
    private final BlockRenderDispatcher blocks;

    public ThrownBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockRenderDispatcher();
        this.shadowRadius = 0.4f;
    }

    @Override
    public void render(
            ThrownBlockEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light) {
        pose.pushPose();
        Entity owner = entity.holder();
        if (entity.phase() == ThrownBlockEntity.HELD && owner != null) {
            // While held, ease the block toward the holder's hold point as it gets close.
            Vec3 pos = entity.getPosition(partialTick);
            Vec3 target = ThrownBlockEntity.holdPoint(owner, partialTick);
            // t is 0 at 1.5 blocks or more from the hold point and 1 at 0.3 or closer. At 0.9
            // blocks, t = 0.5.
            double t = Mth.clamp(1.0 - (pos.distanceTo(target) - 0.3) / 1.2, 0.0, 1.0);
            // Only the offset is applied, because the pose is already at the entity's interpolated
            // position.
            Vec3 toHand = pos.lerp(target, t).subtract(pos);
            pose.translate(toHand.x, toHand.y, toHand.z);
        }
        // Rotate and scale around the block's centre.
        pose.translate(0.0, 0.45, 0.0);
        if (entity.phase() == ThrownBlockEntity.THROWN) {
            // Tumble like something thrown.
            float spin = (entity.tickCount + partialTick) * 18.0f;
            pose.mulPose(Axis.XP.rotationDegrees(spin));
            pose.mulPose(Axis.YP.rotationDegrees(spin * 0.6f));
        }
        // With this 0.9 scale, the earlier 0.45 lift puts the block's bottom at the entity origin:
        // 0.45 - 0.5 * 0.9 = 0.
        pose.scale(0.9f, 0.9f, 0.9f);
        pose.translate(-0.5, -0.5, -0.5);
        blocks.renderSingleBlock(
                entity.blockState(), pose, buffers, light, OverlayTexture.NO_OVERLAY);
        // Popped before super.render, so the base rendering uses the untransformed pose.
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ThrownBlockEntity entity) {
        // The block atlas, which renderSingleBlock draws from.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
