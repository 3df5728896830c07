package dev.taltenex.reawakening.hv.client.world;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.client.MissionAccent;
import dev.taltenex.reawakening.hv.client.MissionSites;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws a colored beacon beam over each mission site shown here, so the player
 * can see and steer towards it. A beam is drawn while the site is between
 * {@value #HIDE_NEAR} and {@value #MAX_DIST} blocks away horizontally.
 *
 * <p>The beam starts at the world's minimum build height and runs
 * {@value #OVERSHOOT} blocks past the top of the world.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class MissionBeams {

    /**
     * Inside this horizontal distance the beam is skipped, so the player is never standing inside
     * it.
     */
    private static final double HIDE_NEAR = 6.0;
    private static final double MAX_DIST = 512.0;
    /** Distance at which the beam starts to widen. */
    private static final double WIDEN_FROM = 96.0;
    /**
     * Extra length past the top of the world, so the beam keeps rising above the build limit.
     */
    private static final int OVERSHOOT = 512;

    /** Beam core and outer-glow radius at the minimum width. */
    private static final float CORE = 0.20F;
    /**
     * Both radii are multiplied by the width factor from the loop, for example 0.25 * 4 = 1.0 at
     * 384 blocks.
     */
    private static final float GLOW = 0.25F;

    private MissionBeams() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawn once per frame, after translucent blocks have been rendered.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }

        List<MissionView> missions = HvClientState.missions();
        if (missions.isEmpty()) {
            return;
        }

        Vec3 cam = event.getCamera().getPosition();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        long time = level.getGameTime();
        int floor = level.getMinBuildHeight();
        // For example, a world from -64 to 320 gives 384 + 512 = 896 blocks of beam.
        int height = level.getMaxBuildHeight() - floor + OVERSHOOT;

        // Read once per frame and passed to every mission's color lookup.
        int side = MissionAccent.side();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        boolean drew = false;
        // A fresh stack starts at identity, so the translations below place the beam relative to
        // the camera.
        PoseStack pose = new PoseStack();
        // Cap the drawing distance at a share of the render distance, never below 32 blocks.
        double cutoff = Math.max(32.0, mc.options.getEffectiveRenderDistance() * 16.0 * 0.6);

        for (MissionView m : missions) {
            if (!MissionSites.here(m)) {
                continue;
            }
            double dx = m.siteX() + 0.5 - cam.x;
            double dz = m.siteZ() + 0.5 - cam.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < HIDE_NEAR || dist > MAX_DIST) {
                continue;
            }
            // Past the cutoff, scale the beam towards the camera so it stays
            // on the site's bearing but within the drawn distance.
            double scale = dist > cutoff ? cutoff / dist : 1.0;
            // Widen with distance past WIDEN_FROM, never narrower than up close.
            float width = (float) Math.max(1.0, dist / WIDEN_FROM);

            pose.pushPose();
            // Scaling before translating moves the whole beam towards the camera. With a cutoff of
            // 192 and a site at 384 blocks, scale is 0.5, so the beam sits 192 blocks out on the
            // same bearing. Its width and height are halved as well.
            pose.scale((float) scale, (float) scale, (float) scale);
            pose.translate(
                    m.siteX() + 0.5 - cam.x,
                    floor - cam.y,
                    m.siteZ() + 0.5 - cam.z);
            // renderBeaconBeam adds half a block in XZ itself; take it back so
            // the beam stays centred on the site's block.
            pose.translate(-0.5, 0, -0.5);
            // The top byte forces full alpha on the accent color.
            BeaconRenderer.renderBeaconBeam(
                    pose, buffers, BeaconRenderer.BEAM_LOCATION,
                    partial, 1.0F, time, 0, height,
                    0xFF000000 | MissionAccent.of(m, side), CORE * width, GLOW * width);
            pose.popPose();
            drew = true;
        }

        // Nothing was queued unless at least one beam drew, so the flush is skipped then.
        if (drew) {
            // Flush only the beam batches this handler filled.
            buffers.endBatch(RenderType.beaconBeam(BeaconRenderer.BEAM_LOCATION, false));
            // The beam uses both the opaque and the translucent beacon types, so both are flushed.
            buffers.endBatch(RenderType.beaconBeam(BeaconRenderer.BEAM_LOCATION, true));
        }
    }

}
