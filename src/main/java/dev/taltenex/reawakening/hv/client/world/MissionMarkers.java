package dev.taltenex.reawakening.hv.client.world;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.net.MissionView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws a thin, softly pulsing amber outline around each mission's
 * <em>marked</em> blocks, for missions whose site is in the dimension the
 * player is standing in.
 *
 * <p>The outline is a small constant inflation of the {@link AABB} so it reads as
 * a crisp edge tracing the block, with a sine-driven alpha and outer shell for
 * the pulse.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class MissionMarkers {

    /** Beyond this many blocks from the camera a marked block is not drawn. */
    private static final double MAX_DIST = 96.0;

    /** The outline color - a single warm amber for every marker. */
    private static final float R = 1.00F, G = 0.78F, B = 0.20F;

    private MissionMarkers() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }

        // Compared as a string with each mission's site dimension.
        String here = level.dimension().location().toString();
        Vec3 cam = event.getCamera().getPosition();
        // Partial tick keeps the pulse moving smoothly between game ticks. The pulse alpha ranges
        // from 0.10 to 1.00, and the shell offset from 0.02 to 0.06 blocks.
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Gentle pulse: 0.45 amplitude on a period of about 50 ticks.
        float pulse = 0.55F + 0.45F * Mth.sin((level.getGameTime() + partial) / 8.0F);
        // Outer-shell outward offset (blocks), pulsing with the same phase.
        float glow = 0.020F + 0.040F * (0.5F + 0.5F * Mth.sin((level.getGameTime() + partial) / 8.0F));

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Fetched only once a marker is in range, so a frame with nothing to draw opens and
        // flushes no line batch.
        VertexConsumer buf = null;
        // Lines are rendered relative to the camera from an identity pose; no push needed.
        PoseStack pose = new PoseStack();
        // Block coordinates go in as world positions, and this translation makes them
        // camera-relative.
        pose.translate(-cam.x, -cam.y, -cam.z);

        for (MissionView m : HvClientState.missions()) {
            if (m.markers().isEmpty() || !here.equals(m.siteDim())) {
                continue;
            }
            for (long packed : m.markers()) {
                BlockPos pos = BlockPos.of(packed);
                // Squared comparison avoids a square root. It is a 3D distance from the block
                // centre, so height counts too.
                if (pos.distToCenterSqr(cam) > MAX_DIST * MAX_DIST) {
                    continue;
                }
                if (buf == null) {
                    buf = buffers.getBuffer(RenderType.lines());
                }
                AABB box = new AABB(pos);
                // Crisp edge just around the block's cell...
                LevelRenderer.renderLineBox(pose, buf, box.inflate(0.002), R, G, B, 1.0F);
                // ...plus a pulsing outer shell a hair larger, and a faint inner box.
                LevelRenderer.renderLineBox(pose, buf, box.inflate(glow), R, G, B, pulse);
                // Deflating by 0.30 on each side leaves a 0.4-block cube at the centre, drawn at
                // 60% of the pulse alpha.
                LevelRenderer.renderLineBox(pose, buf, box.deflate(0.30D), R, G, B, pulse * 0.6F);
            }
        }

        if (buf != null) {
            // Flushes the line batch only if this handler opened it.
            buffers.endBatch(RenderType.lines());
        }
    }
}
