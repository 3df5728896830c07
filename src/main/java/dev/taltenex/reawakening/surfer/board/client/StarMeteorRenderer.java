/*
 * Draws the meteor each frame from its interpolated position. A four-point tail runs opposite its
 * velocity and is drawn as two ribbons: a wider trail over all four points and a narrower glow
 * over the first three. Two flares then mark the head, and their size pulses with the tick count
 * plus the partial tick.
 */
package dev.taltenex.reawakening.surfer.board.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.surfer.board.StarMeteorEntity;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Draws the meteor as a glowing head with a comet tail. */
public class StarMeteorRenderer extends EntityRenderer<StarMeteorEntity> {

    /** World-unit length of the comet tail. */
    private static final double TRAIL_LENGTH = 3.5;

    public StarMeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(StarMeteorEntity meteor, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        Vec3 head = meteor.getPosition(partialTick);
        Vec3 cam = this.entityRenderDispatcher.camera.getPosition();
        Vec3 velocity = meteor.getDeltaMovement();
        // When the meteor is nearly still (squared speed under 1e-6), there is no usable direction
        // to normalize, so the tail points straight up; otherwise it trails opposite the motion.
        Vec3 back = velocity.lengthSqr() < 1e-6 ? new Vec3(0, 1, 0) : velocity.normalize().scale(-1);
        double t = meteor.tickCount + partialTick;
        PoseStack.Pose last = pose.last();

        // The points sit 0, 1.225, 2.45 and 3.5 units behind the head, which is 0, 35%, 70% and
        // 100% of the trail length.
        List<Vec3> tail = List.of(
                head,
                head.add(back.scale(TRAIL_LENGTH * 0.35)),
                head.add(back.scale(TRAIL_LENGTH * 0.7)),
                head.add(back.scale(TRAIL_LENGTH)));
        BoardDraw.ribbon(last, buffers.getBuffer(BoardDraw.TRAIL), head, cam, tail, 0.28, t, 200);
        BoardDraw.ribbon(last, buffers.getBuffer(BoardDraw.GLOW),
                head, cam, tail.subList(0, 3), 0.16, t, 255);

        // With a sine amplitude of 0.08, the head size swings between 0.47 and 0.63.
        double size = 0.55 + 0.08 * Math.sin(t * 1.3);
        // The comet head: a meteor flare with a smaller round flare for the hot core.
        BoardDraw.flare(last, buffers.getBuffer(BoardDraw.METEOR), head, cam, head, size, 0xFF);
        BoardDraw.flare(last, buffers.getBuffer(BoardDraw.FLARE), head, cam, head, size * 0.5, 0xFF);
        super.render(meteor, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(StarMeteorEntity entity) {
        return ResourceLocation.fromNamespaceAndPath(
                "reawakening", "textures/entity/surfer/board_meteor.png");
    }
}
