/*
 * Draws the dash effects for each tracked parademon once per frame, after entities render. Each
 * trail entry whose id resolves to a loaded ParademonEntity gets effects chosen by its dash phase
 * and fractional phase age: a charge flare in the wind-up, a fading streak through recorded trail
 * samples while dashing and recovering, and a shock ring for SHOCK_TICKS after a strike. All
 * geometry goes into the shared buffer source through ParademonFxDraw. The render types used are
 * then flushed at the end of onRender, so they draw within this stage.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.omega.ParademonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * The dash FX: a charge flare during the wind-up, a tail streak while dashing
 * and recovering, and a fading shockwave ring on the strike. Drawn after the
 * entities are rendered, into batches flushed here.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class ParademonDashFx {

    /**
     * Eyes render type, so the rings draw full-bright regardless of world light; used only for the
     * shock discs.
     */
    private static final RenderType RING = RenderType.eyes(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/shockwave_red.png"));

    /**
     * Caps the streak path at the live head plus at most TRAIL_POINTS samples: samples are added
     * while the path holds 8 or fewer points, so it ends at 9.
     */
    private static final int TRAIL_POINTS = 8;
    /**
     * Ticks over which the streak fades in RECOVER: alpha is 1 - age/6, so age 3 gives 0.5; from
     * age 6 on the alpha is not positive and no streak is drawn.
     */
    private static final float TRAIL_LINGER = 6f;
    /**
     * Ring lifetime in ticks; shock receives the age divided by this, a t in [0, 1).
     */
    private static final float SHOCK_TICKS = 10f;

    private ParademonDashFx() {}

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires for several stages each frame; drawing only here avoids drawing the
        // effects more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        // With no trails there is nothing to draw or flush, so the world and camera are never
        // touched.
        if (ParademonTrails.all().isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        float delta = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        PoseStack.Pose pose = event.getPoseStack().last();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Fractional game time: it drives the charge pulse and is compared with trail.shockTick to
        // age the ring.
        double now = level.getGameTime() + delta;

        for (Map.Entry<Integer, ParademonTrails.Trail> entry : ParademonTrails.all().entrySet()) {
            // Ids that no longer resolve to a loaded parademon are skipped, but their trails stay
            // in the map.
            if (!(level.getEntity(entry.getKey()) instanceof ParademonEntity parademon)) continue;
            ParademonTrails.Trail trail = entry.getValue();
            // Every effect size is multiplied by half the bounding-box height, so the effects
            // follow the entity's size.
            float s = parademon.getBbHeight() / 2f;

            Vec3 head = parademon.getPosition(delta).add(0, parademon.getBbHeight() * 0.55, 0);
            int phase = parademon.dashPhase();
            float age = ParademonTrails.phaseAge(parademon, delta);

            if (phase == ParademonDashPose.WINDUP) charge(pose, buffers, cam, head, age, now, s);

            // While DASHING the alpha starts at 0.35 and reaches 1 at age 0.975; in RECOVER it
            // fades; in any other phase it is 0, so no streak.
            float trailAlpha = phase == ParademonDashPose.DASHING
                    ? Math.min(1f, 0.35f + age / 1.5f)
                    : phase == ParademonDashPose.RECOVER
                        ? 1f - age / TRAIL_LINGER : 0f;
            if (trailAlpha > 0f) streak(pose, buffers, cam, head, trail, trailAlpha, s);

            // The age is negative if shockTick lies ahead, so both bounds are checked along with
            // the shock point.
            float shockAge = (float) (now - trail.shockTick);
            if (trail.shockAt != null && shockAge >= 0 && shockAge < SHOCK_TICKS) {
                shock(pose, buffers, cam, trail, shockAge / SHOCK_TICKS, s);
            }
        }

        // Ending these batches here draws the geometry queued above during this stage.
        buffers.endBatch(OmegaBeamRenderer.GLOW);
        buffers.endBatch(OmegaBeamRenderer.CORE);
        buffers.endBatch(OmegaBeamRenderer.FLARE);
        buffers.endBatch(RING);
    }

    /**
     * The wind-up tell: two pulsing flares at the head that grow and brighten
     * as the charge builds.
     */
    private static void charge(PoseStack.Pose pose, MultiBufferSource buffers, Vec3 cam,
                               Vec3 head, float age, double now, float s) {
        // Eased wind-up progress: at age 0 the flare colours are all zero, and they reach full
        // strength at WINDUP_TICKS.
        float u = ParademonDashPose.ease(age / ParademonDashPose.WINDUP_TICKS);
        // Scales flare size between 0.8 and 1.2 on a sine of the fractional game time.
        float pulse = 1f + 0.2f * Mth.sin((float) now * 2.6f);

        // Wide red glow.
        ParademonFxDraw.billboard(pose, buffers.getBuffer(OmegaBeamRenderer.FLARE), cam,
                head,
                (0.2 + 1.1 * u) * pulse * s, 255 * u, 40 * u, 50 * u);
        // Small bright core.
        ParademonFxDraw.billboard(pose, buffers.getBuffer(OmegaBeamRenderer.FLARE), cam,
                head,
                (0.1 + 0.35 * u) * pulse * s, 255 * u, 190 * u, 180 * u);
    }

    /**
     * Builds a path from the live head back through the recorded samples, then draws it twice: a
     * wide red glow and a narrow near-white core.
     */
    private static void streak(PoseStack.Pose pose, MultiBufferSource buffers, Vec3 cam,
                               Vec3 head, ParademonTrails.Trail trail, float alpha, float s) {
        List<Vec3> path = new ArrayList<>();
        path.add(head);
        int i = 0; // skip the first sample; the live head stands in for it
        for (ParademonTrails.Sample sample : trail.samples) {
            if (i++ == 0) continue;
            if (path.size() > TRAIL_POINTS) break;
            path.add(sample.centre());
        }
        ParademonFxDraw.streak(pose, buffers.getBuffer(OmegaBeamRenderer.GLOW), cam, path,
                0.55 * s, 255 * alpha, 70 * alpha, 70 * alpha);
        ParademonFxDraw.streak(pose, buffers.getBuffer(OmegaBeamRenderer.CORE), cam, path,
                0.16 * s, 255 * alpha, 225 * alpha, 215 * alpha);
    }

    private static void shock(PoseStack.Pose pose, MultiBufferSource buffers, Vec3 cam,
                              ParademonTrails.Trail trail, float t, float s) {
        // Quadratic fade: at t = 0.5 the colour is a quarter strength.
        float fade = (1f - t) * (1f - t);
        // On a hit the radius eases over t * 1.4, so it reaches its full 3.4 at about t = 0.71; on
        // a miss it grows linearly from 0.3 to 1.6.
        double reach = trail.hit ? 0.4 + 3.0 * ParademonDashPose.ease(t * 1.4f) : 0.3 + 1.3 * t;
        // On a miss the ring is fainter and tighter.
        float strength = trail.hit ? 1f : 0.45f;
        ParademonFxDraw.disc(pose, buffers.getBuffer(RING), cam, trail.shockAt, trail.shockDir,
                reach * s, 255 * fade * strength, 70 * fade * strength, 60 * fade * strength);
        if (trail.hit) {
            // A second, smaller ring plus a bright flash for the impact itself.
            ParademonFxDraw.disc(pose, buffers.getBuffer(RING), cam,
                    trail.shockAt.add(trail.shockDir.scale(0.4)), trail.shockDir,
                    reach * 0.6 * s, 255 * fade, 140 * fade, 120 * fade);
            // The flash reaches zero at t = 0.4, four ticks after the strike.
            float flash = Math.max(0f, 1f - t * 2.5f);
            ParademonFxDraw.billboard(pose, buffers.getBuffer(OmegaBeamRenderer.FLARE), cam,
                    trail.shockAt, 1.6 * flash * s, 255 * flash, 200 * flash, 190 * flash);
        }
    }
}
