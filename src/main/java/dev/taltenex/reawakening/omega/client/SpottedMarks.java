/*
 * Keeps the set of entity ids the server last reported and, after entities are rendered, draws a
 * marker gem and an upward glowing ribbon above each listed entity that is loaded and alive. apply
 * replaces the whole set and stamps the current game time. onRender clears the set once 80 game
 * ticks pass without another apply, and logging out clears it too.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client side of Spotted: draws an X-ray marker and a glowing beam above every marked entity the
 * server has listed.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class SpottedMarks {

    private static final RenderType MARK = OmegaRenderTypes.xray(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/spotted_marker.png"));

    /**
     * A concurrent key set, so iterating it in onRender while apply replaces its contents does not
     * throw ConcurrentModificationException.
     */
    private static final Set<Integer> IDS = ConcurrentHashMap.newKeySet();
    private static long refreshed;

    private SpottedMarks() {
    }

    public static void apply(List<Integer> ids) {
        IDS.clear();
        IDS.addAll(ids);
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded the stamp is 0, so the first render in a level whose game time is
        // past 80 clears these ids.
        refreshed = level == null ? 0 : level.getGameTime();
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || IDS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        // Marks expire on their own once the server stops refreshing them.
        long now = level.getGameTime();
        // The timeout is 80 ticks, about four seconds at 20 ticks per second. For example,
        // refreshed 1000 and now 1081 clears the set and draws nothing.
        if (now - refreshed > 80) {
            IDS.clear();
            return;
        }

        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double time = now + partial;
        Vec3 cam = event.getCamera().getPosition();
        PoseStack.Pose pose = event.getPoseStack().last();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        for (int id : IDS) {
            Entity entity = level.getEntity(id);
            if (entity == null || !entity.isAlive()) continue;
            // The mark sits 0.7 above the interpolated top of the bounding box and bobs by ±0.12.
            // The phase uses the id so different marks don't bob in unison.
            Vec3 head = entity.getPosition(partial).add(0, entity.getBbHeight() + 0.7 + 0.12 * Math.sin(time * 0.2 + id), 0);
            double dist = cam.distanceTo(head);
            // The gem grows with distance, from 0.40 at 10 blocks to 0.88 at 50, which partly
            // offsets the shrinking from perspective.
            double gem = 0.28 + dist * 0.012;
            // Pulses between 145 and 255.
            int amber = (int) (200 + 55 * Math.sin(time * 0.35 + id));
            OmegaBeamRenderer.flare(pose, buffers.getBuffer(MARK), cam, head, gem, amber);
            // The ribbon runs from the bottom of the gem to 2.5 blocks above the mark, and its
            // width also grows slightly with distance.
            OmegaBeamRenderer.ribbon(pose, buffers.getBuffer(OmegaBeamRenderer.XRAY_GLOW), cam,
                    List.of(head.add(0, -gem, 0), head.add(0, 2.5, 0)), 0.05 + dist * 0.002, time, 0, 90);
        }
        // Flushing both render types here draws the marks during this stage rather than whenever
        // the shared buffer source is next flushed.
        buffers.endBatch(MARK);
        buffers.endBatch(OmegaBeamRenderer.XRAY_GLOW);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        IDS.clear();
    }
}
