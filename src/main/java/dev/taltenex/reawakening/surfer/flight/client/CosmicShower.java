/*
 * Draws the flight shower for every visible flying player once entities have been rendered. The
 * event handler walks the level's players and skips any whose flight blend from FlightMotion is
 * zero, any that are invisible, and the camera's own player in first person. For each remaining
 * player, around() places two camera-facing halo quads into the HALO and CORE buffers and rings of
 * krackle clusters through KrackleDraw. All positions are passed relative to the camera. The
 * batches are ended once after the loop, so all players share one flush.
 */
package dev.taltenex.reawakening.surfer.flight.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/**
 * The cosmic shower around a flying rider: two camera-facing halo quads at the
 * body and krackle clusters spread at several heights around it
 * (see {@link KrackleDraw}).
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class CosmicShower {

    /** Glow colours the krackle clusters cycle through. */
    private static final int[] GLOWS = {
            0x4FD8FF,
            0x8A5CFF,
            0xDFF8FF,
            0x6A7BFF
    };

    private CosmicShower() {}

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        Camera camera = event.getCamera();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        boolean drew = false;
        for (Player player : level.players()) {
            float fly = FlightMotion.fly(player.getId(), partial);
            if (fly <= 0F || player.isInvisible()) continue;
            // The camera's own player is skipped unless the camera is detached, since in first
            // person the halo would sit around the viewpoint.
            if (player == camera.getEntity() && !camera.isDetached()) continue;
            around(event, buffers, camera, player, partial, fly);
            drew = true;
        }
        // Flushing happens only when at least one player drew, so frames with nobody flying end no
        // batches; HALO and CORE are ended here, before the krackle flush.
        if (drew) {
            buffers.endBatch(HALO);
            buffers.endBatch(CORE);
            KrackleDraw.flush(buffers);
        }
    }

    // Halo textures, drawn as glowing (eyes) quads.
    private static final RenderType HALO = RenderType.eyes(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/surfer/beam_palm_aura.png"));
    private static final RenderType CORE = RenderType.eyes(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/surfer/board_flare.png"));

    // ── Composition (body-relative: fractions of the player's height) ────────

    /** Heights the krackle wells out along, foot → head (fractions of height). */
    private static final double[] HEIGHTS = {0.12, 0.30, 0.45, 0.60, 0.72, 0.88};
    /** Base radius the krackle clusters are spread over around the body. */
    private static final double HUG = 0.38;

    private static void around(RenderLevelStageEvent event, MultiBufferSource buffers,
                               Camera camera, Player player, float partial, float fly) {
        int id = player.getId();
        float board = FlightMotion.board(id, partial);
        // Time is kept in ticks plus the partial tick, so motion is smooth between ticks; the
        // float copy wraps at 12000 so the value passed to the clusters stays small.
        double now = player.level().getGameTime() + partial;
        float time = (float) (now % 12000.0);

        Vec3 camPos = camera.getPosition();
        Vec3 feet = player.getPosition(partial);
        double height = player.getBbHeight();
        // The halo centre sits at 55% of the bounding-box height, e.g. 0.99 blocks above the feet
        // for a 1.8-tall player.
        Vec3 body = feet.add(0.0, height * 0.55, 0.0);
        // The seed depends on the entity id, and each cluster adds 977 times its index, so
        // clusters differ between players and within a ring.
        long seed = id * 4241L;
        PoseStack pose = event.getPoseStack();

        // Halo size: grows with the board blend and breathes over time.
        double size = height * (0.85 + 0.25 * board)
                * (1.0 + 0.08 * Math.sin(now * 0.23) + 0.04 * Math.sin(now * 0.71)) * fly;
        // Worked size: height 1.8, board 1, fly 1 and the breathing term at 1 give 1.8 × 1.1 =
        // 1.98, so the outer halo's half-size is about 2.08 at shade 230; the core's shade falls
        // with fly, e.g. 60 at fly 0.5.
        halo(pose, buffers.getBuffer(HALO), camera, body.subtract(camPos), size * 1.05, 230);
        halo(pose, buffers.getBuffer(CORE), camera, body.subtract(camPos), size * 0.6, (int) (120.0F * fly));

        // One ring of clusters, two while well on the board; alternate heights spin opposite ways.
        int passes = board > 0.5F ? 2 : 1;
        // With one pass there are 6 clusters; with two there are 12, and the second ring reuses
        // the same heights through n % HEIGHTS.length.
        for (int n = 0; n < HEIGHTS.length * passes; n++) {
            int h = n % HEIGHTS.length;
            // Each successive cluster is offset 2.399 radians around the body, and heights with an
            // odd index turn the opposite way.
            double angle = n * 2.399 + now * (0.06 + 0.04 * board) * (h % 2 == 0 ? 1 : -1);
            // The radius swings between 0.85 and 1.15 times HUG; at the lowest and highest heights
            // it is cut to 80%, e.g. 0.38 × 0.8 ≈ 0.30 at mid-swing.
            double radius = HUG * (0.85 + 0.3 * Math.sin(now * 0.11 + n))
                    * (h != 0 && h != HEIGHTS.length - 1 ? 1.0 : 0.8);
            KrackleDraw.cluster(pose, buffers,
                    feet.add(Math.cos(angle) * radius, height * HEIGHTS[h] + 0.05 * Math.sin(now * 0.17 + n * 1.3),
                            Math.sin(angle) * radius).subtract(camPos),
                    (0.15F + 0.05F * board) * fly, time, seed + 977L * n,
                    GLOWS[n % GLOWS.length], -1, KrackleColours.BLACK_AND_WHITE);
        }
    }

    /** A camera-facing quad of half-size {@code size} at {@code centre} (camera-relative), grey level {@code shade}. */
    private static void halo(PoseStack pose, VertexConsumer consumer, Camera camera, Vec3 centre,
                             double size, int shade) {
        // The camera's left vector is negated to get screen-right, and both axes are scaled so the
        // corners land at ±size from the centre.
        Vector3f right = new Vector3f(camera.getLeftVector()).mul((float) -size);
        Vector3f up = new Vector3f(camera.getUpVector()).mul((float) size);
        PoseStack.Pose last = pose.last();
        for (float[] corner : new float[][]{{-1F, -1F}, {1F, -1F}, {1F, 1F}, {-1F, 1F}}) {
            // The left corners take u 0 and the bottom corners take v 1, so the texture stands
            // upright. Full-bright light 0xF000F0 keeps the halo at the same brightness whatever
            // the world light.
            consumer.addVertex(last, (float) centre.x + right.x * corner[0] + up.x * corner[1],
                            (float) centre.y + right.y * corner[0] + up.y * corner[1],
                            (float) centre.z + right.z * corner[0] + up.z * corner[1])
                    .setColor(shade, shade, shade, 255)
                    .setUv(corner[0] < 0F ? 0F : 1F, corner[1] < 0F ? 1F : 0F)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(0xF000F0)
                    .setNormal(last, 0F, 1F, 0F);
        }
    }
}
