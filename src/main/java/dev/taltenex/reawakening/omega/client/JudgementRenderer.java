package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.omega.OmegaBeamPath;
import dev.taltenex.reawakening.omega.net.JudgementPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client-side rendering of judgement strikes: beams from a caster to its
 * targets, either as a one-off volley or as a chain that grows one target at
 * a time.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class JudgementRenderer {

    /** How long a volley stays on screen, in ticks. */
    private static final int VOLLEY_TICKS = 26;

    /** Ticks a chain segment takes to fade out after the next one lands, or
     *  after the chain has ended. */
    private static final int FADE = 12;

    /**
     * Keyed by caster entity id. A caster has at most one strike, and a new strike replaces the
     * old one.
     */
    private static final Map<Integer, Strike> STRIKES = new ConcurrentHashMap<>();

    /** One caster's current strike; targets are kept in hit order. */
    private static final class Strike {
        /** Whether this is a chain, grown hit by hit, rather than a single volley. */
        final boolean chain;
        /**
         * Entity ids with no duplicates. Entry i here pairs with entry i of arrived.
         */
        final List<Integer> targets = new ArrayList<>();
        /** Game time each target was added. */
        final List<Long> arrived = new ArrayList<>();
        /**
         * Game time the strike was created. Volleys expire VOLLEY_TICKS after it, and chains 400
         * ticks after it at most.
         */
        final long start;
        /** The game time the chain was ended; FADE runs out from here. */
        long ended = Long.MIN_VALUE;
        /** Path bow per beam, keyed by the beam's seed. */
        final Map<Long, Vec3> offsets = new HashMap<>();
        /** The game time the offsets were last re-routed, so re-routing
         *  happens at most once per tick. */
        long routedAt = Long.MIN_VALUE;

        Strike(boolean chain, long start) {
            this.chain = chain;
            this.start = start;
        }
    }

    private JudgementRenderer() {
    }

    public static void apply(JudgementPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null)
            return;
        long now = level.getGameTime();
        Strike strike = STRIKES.get(payload.caster());
        if (payload.chain() && payload.targets().isEmpty()) {
            // An empty chain payload ends the caster's chain; it fades out from here.
            if (strike != null)
                strike.ended = now;
            return;
        }
        // Only a running chain is extended; a volley, a different kind or an
        // ended chain starts a new strike.
        if (strike == null || strike.chain != payload.chain() || !payload.chain() || strike.ended != Long.MIN_VALUE) {
            strike = new Strike(payload.chain(), now);
            STRIKES.put(payload.caster(), strike);
        }
        // A target already in the strike keeps its first arrival time, so targets and arrived stay
        // the same length and aligned.
        for (int target : payload.targets()) {
            if (!strike.targets.contains(target)) {
                strike.targets.add(target);
                strike.arrived.add(now);
            }
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || STRIKES.isEmpty())
            return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null)
            return;
        long now = level.getGameTime();
        // Expired strikes are pruned before drawing. A chain ended at tick 100 goes at tick 113,
        // and a volley started at tick 100 goes at tick 127.
        STRIKES.values().removeIf(strike -> strike.chain
                // Chains go once their fade has run out, or after a hard cap.
                ? (strike.ended != Long.MIN_VALUE && now - strike.ended > FADE)
                        || now - strike.start > 400
                : now - strike.start > VOLLEY_TICKS);
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double time = now + pt;
        PoseStack poseStack = event.getPoseStack();
        PoseStack.Pose pose = poseStack.last();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        for (Map.Entry<Integer, Strike> entry : STRIKES.entrySet()) {
            // A caster that isn't loaded or isn't living is not drawn, but its strike still
            // expires on time.
            if (!(level.getEntity(entry.getKey()) instanceof LivingEntity caster))
                continue;
            Strike strike = entry.getValue();
            // True only on the first frame of a tick for this strike. Later frames in that tick
            // reuse the stored bows.
            boolean newTick = strike.routedAt != now;
            strike.routedAt = now;
            float scale = caster.getScale();
            // The caster is the first-person camera entity. This is passed on as the mute flag for
            // krackle.
            boolean playerShoot = caster == camera.getEntity() && !camera.isDetached();
            // Fade-out of the whole chain once it has ended.
            double bandFade = strike.ended == Long.MIN_VALUE ? 1
                    : Math.max(0, 1 - (time - strike.ended) / FADE);
            if (strike.chain) {
                int last = strike.targets.size() - 1;
                for (int k = 0; k <= last; k++) {
                    Entity at = level.getEntity(strike.targets.get(k));
                    if (at == null)
                        continue;
                    // A segment forms over ARM ticks and fades once the next one arrives.
                    double progress = Math.min(1, (time - strike.arrived.get(k)) / ARM);
                    double heldFor = k < last ? time - strike.arrived.get(k + 1) : 0;
                    // A segment whose successor arrived 6 ticks ago gets 1 - 6/12 = 0.5, so alpha
                    // is 127 before bandFade. The last segment stays fully opaque.
                    int alpha = (int) (255 * (k < last ? Math.max(0, 1 - heldFor / FADE) : 1) * bandFade);
                    if (alpha <= 2)
                        continue;
                    Vec3 goal = centre(at, pt);
                    // The first target is struck from both hands, every later
                    // one from the target before it.
                    if (k == 0) {
                        // Seeds -1 and 1 name the two hand beams. Later segments use k * 7 with k
                        // ≥ 1, so the keys never collide within a strike.
                        for (int side = -1; side <= 1; side += 2)
                            beam(poseStack, buffers, cam, level, strike, newTick,
                                    OmegaBeamRenderer.origin(caster, pt, side, playerShoot),
                                    goal, side, scale, progress, time, alpha, playerShoot, true);
                    } else {
                        Entity from = level.getEntity(strike.targets.get(k - 1));
                        // If the previous target is gone, this segment is skipped, but the flare
                        // below is skipped too.
                        if (from == null)
                            continue;
                        beam(poseStack, buffers, cam, level, strike, newTick,
                                centre(from, pt), goal, k * 7L, 1.2 * scale, progress, time, alpha, false, false);
                    }
                    // A pulsing flare at the target once the segment has fully formed.
                    if (progress >= 1) {
                        // Pulse swings between 0.65 and 1.15.
                        double pulse = 0.9 + 0.25 * Math.sin(time * 1.9);
                        OmegaBeamRenderer.flare(pose, buffers.getBuffer(OmegaBeamRenderer.FLARE),
                                cam, goal, pulse * 1.1 * scale, alpha);
                    }
                }
                // Chains are fully handled above and never reach the volley code.
                continue;
            }
            double age = time - strike.start;
            // A volley forms over ARM ticks, holds, then fades over its last 13 ticks.
            double progress = Math.min(1, age / ARM);
            // Full alpha up to age 13, 0.5 at age 19.5 and 0 at age 26, which matches
            // VOLLEY_TICKS.
            double fade = Math.max(0, 1 - Math.max(0, age - 13) / 13.0);
            int alpha = (int) (255 * fade);
            for (int target : strike.targets) {
                Entity at = level.getEntity(target);
                if (at == null || alpha <= 2)
                    continue;
                Vec3 goal = centre(at, pt);
                for (int side = -1; side <= 1; side += 2)
                    beam(poseStack, buffers, cam, level, strike, newTick,
                            OmegaBeamRenderer.origin(caster, pt, side, playerShoot), goal, target * 2L + side, scale,
                            progress, time, alpha, playerShoot, true);
                OmegaBeamRenderer.flare(pose, buffers.getBuffer(OmegaBeamRenderer.FLARE),
                        cam, goal, 0.9 * scale * fade, alpha);
            }
        }
        // Each beam layer is flushed here, in this order, and then the krackle clusters. This way
        // everything drawn this stage is submitted now.
        buffers.endBatch(OmegaBeamRenderer.XRAY_GLOW);
        buffers.endBatch(OmegaBeamRenderer.GLOW);
        buffers.endBatch(OmegaBeamRenderer.CORE);
        buffers.endBatch(OmegaBeamRenderer.FLARE);
        KrackleDraw.flush(buffers);
    }

    private static Vec3 centre(Entity at, float pt) {
        // Interpolated position raised to half the bounding-box height.
        return at.getPosition(pt).add(0, at.getBbHeight() * 0.5, 0);
    }

    /** Ticks a beam takes to reach its full length. */
    private static final double ARM = 3;

    /** One beam from {@code a} to {@code b}: routed around obstacles, drawn up
     *  to {@code progress} of its length, with krackle along it when bright
     *  enough (and at its source when {@code fromSource} is set). */
    private static void beam(PoseStack stack, MultiBufferSource buffers, Vec3 cam, ClientLevel level,
            Strike strike, boolean newTick, Vec3 a, Vec3 b, long seed, double width, double progress,
            double time, int alpha, boolean followCam, boolean fromSource) {
        PoseStack.Pose pose = stack.last();
        // Re-route at most once per tick; between ticks the stored bow is reused.
        if (newTick || !strike.offsets.containsKey(seed)) {
            // A null result leaves a zero bow, so the midpoint control sits on the straight line.
            OmegaBeamPath.Curve curve = OmegaBeamPath.find(level, a, b, -1);
            strike.offsets.put(seed, curve == null ? Vec3.ZERO : curve.offset());
        }
        // The path is sampled through the midpoint shifted by the stored bow.
        List<Vec3> line = OmegaBeamPath.sample(a, a.lerp(b, 0.5).add(strike.offsets.get(seed)), b, OmegaBeamPath.SAMPLES);
        // A forming beam shows only the leading part of its path.
        if (progress < 1)
            line = new ArrayList<>(line.subList(0, Math.max(2, (int) Math.ceil(line.size() * progress))));
        OmegaBeamRenderer.ribbon(pose, buffers.getBuffer(OmegaBeamRenderer.XRAY_GLOW), cam,
                line, 0.30 * width, time, 0.06, alpha / 3);
        OmegaBeamRenderer.ribbon(pose, buffers.getBuffer(OmegaBeamRenderer.GLOW), cam,
                line, 0.44 * width, time, 0.10, alpha);
        OmegaBeamRenderer.ribbon(pose, buffers.getBuffer(OmegaBeamRenderer.CORE), cam,
                line, 0.16 * width, time, 0.04, alpha);
        // Faint beams get no krackle.
        if (alpha < 60)
            return;
        // Time is wrapped before the float cast so large game times keep their fractional part.
        float t = (float) (time % 12_000);
        // Krackle grows with the beam, reaching full width once it has fully formed.
        float scale = (float) (width * Math.min(1, progress));
        if (fromSource)
            OmegaBeamKrackle.eye(stack, buffers, cam, a, scale, t, seed * 977, followCam);
        OmegaBeamKrackle.along(stack, buffers, cam, line, scale, t, seed * 4243 + 11, followCam);
    }
}
