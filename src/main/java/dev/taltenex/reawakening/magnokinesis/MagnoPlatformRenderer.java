package dev.taltenex.reawakening.magnokinesis;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Every piece blends between the two layouts and eases along each gap, so switching between
// orbit and plate has visible travel time.
public class MagnoPlatformRenderer extends EntityRenderer<MagnoPlatformEntity> {

    private final BlockRenderDispatcher blockRenderer;

    public MagnoPlatformRenderer(EntityRendererProvider.Context context) {
        super(context);
        blockRenderer = context.getBlockRenderDispatcher();
        // No shadow; the pieces float around the rider.
        shadowRadius = 0F;
    }

    @Override
    public void render(MagnoPlatformEntity entity, float entityYaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        Entity rider = entity.rider();
        // The layout turns with the living rider's interpolated body. Without one it falls back to
        // the entity's own yaw.
        float bodyYaw = rider instanceof LivingEntity living ? Mth.rotLerp(partialTick, living.yBodyRotO,
                living.yBodyRot) : entityYaw;
        Vec3 self = entity.getPosition(partialTick);
        // Without a rider, undo the drop to get back to where the rider stood.
        Vec3 anchor = rider != null ? rider.getPosition(partialTick)
                : self.add(0.0, MagnoPlatformEntity.DROP, 0.0);
        // Fractional tick, so the bob and orbit move smoothly between game ticks.
        float tick = entity.tickCount + partialTick;
        float blend = entity.blend(partialTick);
        // A gentle bob so the pieces read as floating.
        float bob = Mth.sin(tick * 0.15F) * 0.02F;
        MetalKind kind = entity.kind();
        // Every piece is drawn as this block's model.
        BlockState state = kind.block().defaultBlockState();

        for (int index = 0; index < PlateLayout.PIECES; index++) {
            PlateLayout.Piece piece = PlateLayout.piece(index, anchor, bodyYaw, tick, blend, bob);
            // Pieces shrunk to almost nothing during a blend are skipped rather than drawn as
            // specks.
            if (piece.sx() <= 0.001F)
                continue;

            // Piece centres are world positions. The pose is already at the entity's interpolated
            // position, so they are made relative to `self`.
            Vec3 offset = piece.centre().subtract(self);
            pose.pushPose();
            pose.translate(offset.x, offset.y, offset.z);
            // Order matters: rotate and scale about the piece centre, then shift by half a block
            // so the unit block model is centred there and not on its corner.
            pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(piece.yaw()));
            pose.scale(piece.sx(), piece.sy(), piece.sz());
            pose.translate(-0.5, -0.5, -0.5);
            MetalRender.block(blockRenderer, buffers, kind, state, pose, light);
            pose.popPose();
        }

        super.render(entity, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public boolean shouldRender(MagnoPlatformEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // The pieces orbit well outside the entity's own small box, so frustum-culling it would
        // blink them out whenever the position left the view.
        return entity.rider() != null || super.shouldRender(entity, frustum, camX, camY, camZ);
    }

    @Override
    public ResourceLocation getTextureLocation(MagnoPlatformEntity entity) {
        // The pieces are block models, so they use the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
