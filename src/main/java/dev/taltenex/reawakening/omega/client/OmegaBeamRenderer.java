package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.omega.OmegaBeamPath;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/**
 * Client beam renderer: per eye a bright core ribbon over a wider soft-glow
 * ribbon, with krackle lightning at the eye and along the beam, and a flare at
 * the beam end. Camera-relative; flush()es krackle in the same stage.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class OmegaBeamRenderer {

    static final RenderType CORE = RenderType.eyes(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/omega_beam_core.png"));
    static final RenderType GLOW = RenderType.eyes(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/omega_beam_glow.png"));
    static final RenderType FLARE = RenderType.eyes(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/omega_flare.png"));
    /** X-ray twins (see {@link OmegaRenderTypes}): the glow ribbon and the end
     *  flare drawn again, dimmed, through walls. */
    static final RenderType XRAY_GLOW = OmegaRenderTypes.xray(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/omega_beam_glow.png"));
    private static final RenderType XRAY_FLARE = OmegaRenderTypes.xray(
            ResourceLocation.fromNamespaceAndPath("reawakening", "textures/effect/omega_flare.png"));
    private static final DustParticleOptions SPARK = new DustParticleOptions(new Vector3f(1.0f, 0.2f, 0.12f), 0.9f);

    private OmegaBeamRenderer() {}

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // RenderLevelStageEvent fires once per stage every frame; drawing only at AFTER_ENTITIES
        // keeps each beam to a single pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Map<Integer, OmegaClientState.Beam> beams = OmegaClientState.beams();
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (beams.isEmpty() || level == null) return;

        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double time = level.getGameTime() + pt;
        PoseStack.Pose pose = event.getPoseStack().last();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Real-time dt for the slide easing so path changes glide, not jump.
        long nanos = System.nanoTime();
        // Lightning time base, wrapped to keep the float precise.
        float lightningTime = (float) (time % 12000.0);
        for (var entry : beams.entrySet()) {
            // An unresolved or dead omega is skipped but its entry stays, so the beam resumes once
            // the entity is resident again.
            if (!(level.getEntity(entry.getKey()) instanceof LivingEntity omega) || !omega.isAlive()) continue;
            OmegaClientState.Beam beam = entry.getValue();
            // Growth counts from the first frame the omega resolves, not from when the payload
            // arrived.
            if (beam.started == Long.MIN_VALUE) beam.started = level.getGameTime();
            boolean selfFp = omega == camera.getEntity() && !camera.isDetached();
            Vec3 end = end(level, omega, beam, pt);
            // Beam anchored at the head midpoint; each eye traces its own copy
            // of the same curve below.
            Vec3 anchor = origin(omega, pt, 0, selfFp);
            // Curve pick: recomputed at most once per game tick.
            if (beam.curveTick != level.getGameTime()) {
                OmegaBeamPath.Curve curve = OmegaBeamPath.find(level, anchor, end, beam.choice);
                beam.blocked = curve == null;
                if (curve != null) {
                    beam.choice = curve.choice();
                    beam.wantOffset = curve.offset();
                }
                beam.curveTick = level.getGameTime();
            }
            // The first frame assumes one tick (0.05 s), and later gaps are capped at 0.1 s so a
            // stall cannot snap the offset. At 0.05 s the ease moves 1 - e^-0.45, about 36% of the
            // remaining distance; at the cap, about 59%.
            double dt = beam.lastNanos == 0L ? 0.05 : Math.min(0.1, (nanos - beam.lastNanos) / 1_000_000_000.0);
            beam.lastNanos = nanos;
            // Exponential ease toward the picked offset.
            beam.offset = beam.offset.lerp(beam.wantOffset, 1.0 - Math.exp(-9.0 * dt));
            if (beam.blocked) {
                // No curve found: the beam stops at the first wall.
                end = level.clip(new ClipContext(anchor, end, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, omega)).getLocation();
            }
            // Spawn growth: the ribbons widen from zero over three ticks after
            // the first render frame.
            double growth = Math.min(1.0, (level.getGameTime() - beam.started + pt) / 3.0);
            // Thinner glow and core in the omega's own first-person view.
            double late = selfFp ? 0.6 : 1.0;
            // Only sides -1 and 1 are drawn; the midpoint serves only as the anchor. Growth
            // example: 1.5 ticks after the first frame, the ribbons draw at half width.
            for (int side = -1; side <= 1; side += 2) {
                Vec3 eye = origin(omega, pt, side, selfFp);
                // Sample the curve through the midpoint, shifted by the eased
                // offset unless blocked.
                List<Vec3> pts = OmegaBeamPath.sample(eye,
                        beam.blocked ? eye.lerp(end, 0.5) : eye.lerp(end, 0.5).add(beam.offset),
                        end, OmegaBeamPath.SAMPLES);
                // X-ray ghost, soft glow, then the bright core.
                ribbon(pose, buffers.getBuffer(XRAY_GLOW), cam, pts, 0.16 * omega.getScale() * growth, time, 0.06, 70);
                // The x-ray layer above skips the first-person thinning; only glow and core take
                // it.
                ribbon(pose, buffers.getBuffer(GLOW), cam, pts,
                        0.22 * omega.getScale() * growth * late, time, 0.08, 255);
                ribbon(pose, buffers.getBuffer(CORE), cam, pts,
                        0.07 * omega.getScale() * growth * late, time, 0.03, 255);
                // Krackle lightning at the eye and along the ribbon.
                long seed = omega.getId() * 4243L + side;
                // Seeds differ per omega and per eye, and the along pass gets seed * 7 for a
                // separate stream.
                OmegaBeamKrackle.eye(event.getPoseStack(), buffers, cam, eye, omega.getScale(),
                        lightningTime, seed, selfFp);
                OmegaBeamKrackle.along(event.getPoseStack(), buffers, cam, pts,
                        omega.getScale() * (float) growth, lightningTime, seed * 7L, selfFp);
            }
            // Pulse swings between 0.4 and 0.7 of the omega's scale.
            double pulse = 0.55 + 0.15 * Math.sin(time * 1.7);
            flare(pose, buffers.getBuffer(FLARE), cam, end, pulse * omega.getScale(), 255);
            // Same flare through walls, smaller and dimmer.
            flare(pose, buffers.getBuffer(XRAY_FLARE), cam, end,
                    pulse * omega.getScale() * 0.8, 110);
            // One spark on about half the frames, so the spark rate follows the frame rate.
            if (level.random.nextInt(2) == 0) {
                level.addParticle(SPARK, end.x, end.y, end.z,
                        (level.random.nextDouble() - 0.5) * 0.2, level.random.nextDouble() * 0.15,
                        (level.random.nextDouble() - 0.5) * 0.2);
            }
        }
        // Each endBatch submits that type's vertices at once, so this frame's beams are drawn
        // inside this stage before the krackle flush.
        buffers.endBatch(XRAY_GLOW); // wall ghosts first
        buffers.endBatch(XRAY_FLARE);
        buffers.endBatch(GLOW);
        buffers.endBatch(CORE);
        buffers.endBatch(FLARE);
        KrackleDraw.flush(buffers);
    }

    /** Beam origin for one eye (side -1 or 1, 0 = midpoint): the head's eyes,
     *  except in the omega's own first-person view, where it sits just in
     *  front of and below the camera so the beam doesn't cover the view. */
    static Vec3 origin(LivingEntity omega, float pt, int side, boolean selfFirstPerson) {
        // Outside the omega's own first-person view, the eye position comes from OmegaBeamPath.
        if (!selfFirstPerson) return OmegaBeamPath.eye(omega, pt, side);
        float s = omega.getScale();
        Vec3 look = omega.getViewVector(pt);
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product vanish, so world X is used instead.
        right = right.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : right.normalize();
        Vec3 up = right.cross(look).normalize();
        return omega.getEyePosition(pt)
                .add(look.scale(0.55 * s))
                .add(up.scale(-0.2 * s))
                .add(right.scale(side * 0.13 * s));
    }

    /** Beam end: the center of the live targeted entity, else the first block
     *  hit along the omega's view within 32 blocks, else the point 32 blocks
     *  ahead — the beam always points somewhere. */
    private static Vec3 end(ClientLevel level, LivingEntity omega, OmegaClientState.Beam beam, float pt) {
        // A negative target means none; a dead or unloaded target falls back to the view ray.
        Entity t = beam.target >= 0 ? level.getEntity(beam.target) : null;
        // Aims at half the bounding-box height.
        if (t != null && t.isAlive()) return t.getPosition(pt).add(0, t.getBbHeight() * 0.5, 0);
        Vec3 eye = omega.getEyePosition(pt);
        Vec3 far = eye.add(omega.getViewVector(pt).scale(32));
        HitResult hit = level.clip(new ClipContext(eye, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, omega));
        return hit.getType() == HitResult.Type.MISS ? far : hit.getLocation();
    }

    /** Camera-facing ribbon along the points, with a vertical sine wobble of
     *  height waveHeight pinned at both ends; V scrolls with time. */
    static void ribbon(PoseStack.Pose pose, VertexConsumer buf, Vec3 cam, List<Vec3> points,
            double halfWidth, double time, double waveHeight, int alpha) {
        Vec3 prev = null;
        Vec3 prevSide = null;
        double prevV = 0;
        // V starts at -0.35 per unit of time, so the texture scrolls along the beam.
        double v0 = -time * 0.35;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            // Breathing sine bulge between the knots (ends pinch to the eyes).
            Vec3 raw = points.get(i);
            // sin(pi * i / (n - 1)) is 0 at the first and last point and 1 midway, so the wobble
            // is pinned at both ends; this needs at least two points.
            raw = raw.add(0, waveHeight * Math.sin(Math.PI * ((double) i / (n - 1))) * Math.sin(time * 2.3 + i * 1.7), 0);
            // The last point reuses the previous segment's direction.
            Vec3 dir = (i + 1 < n ? points.get(i + 1).subtract(points.get(i))
                    : points.get(i).subtract(points.get(i - 1)));
            // Crossing the segment direction with the vector to the camera gives a width axis
            // perpendicular to both, so the ribbon faces the camera. A segment aimed at the camera
            // falls back to a vertical width.
            Vec3 side = dir.cross(cam.subtract(raw));
            side = side.lengthSqr() < 1.0e-9 ? new Vec3(0, halfWidth, 0) : side.normalize().scale(halfWidth);
            // V advances 0.6 per block of arc length, so a 5-block segment spans 3 texture
            // repeats.
            double v1 = prev == null ? v0 : prevV + raw.distanceTo(prev) * 0.6;
            if (prev != null) {
                // Each quad joins the previous cross-section to this one, so n points give n - 1
                // quads.
                quad(pose, buf, cam, prev.subtract(prevSide), prev.add(prevSide),
                        raw.add(side), raw.subtract(side), prevV, v1, alpha);
            }
            prev = raw;
            prevSide = side;
            prevV = v1;
        }
    }

    static void flare(PoseStack.Pose pose, VertexConsumer buf, Vec3 cam, Vec3 center, double radius, int alpha) {
        Vec3 toCam = cam.subtract(center).normalize();
        Vec3 right = toCam.cross(new Vec3(0, 1, 0));
        right = right.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : right.normalize();
        Vec3 up = right.cross(toCam).normalize();
        right = right.scale(radius);
        up = up.scale(radius);
        quad(pose, buf, cam, center.subtract(right).subtract(up), center.add(right).subtract(up),
                center.add(right).add(up), center.subtract(right).add(up), 0, 1, alpha);
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buf, Vec3 cam,
            Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double v0, double v1, int alpha) {
        // Subtracting the camera in double before the float cast keeps vertex precision far from
        // the world origin.
        vertex(pose, buf, p0.subtract(cam), 0, (float) v0, alpha);
        vertex(pose, buf, p1.subtract(cam), 1, (float) v0, alpha);
        vertex(pose, buf, p2.subtract(cam), 1, (float) v1, alpha);
        vertex(pose, buf, p3.subtract(cam), 0, (float) v1, alpha);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buf, Vec3 offset, float u, float v, int alpha) {
        // Brightness is carried in RGB, and the alpha channel stays 255; 0xF000F0 is full block
        // and sky light.
        buf.addVertex(pose, (float) offset.x, (float) offset.y, (float) offset.z)
                .setColor(alpha, alpha, alpha, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);
    }

    /** Logout wipe of all client beam state. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        OmegaClientState.clear();
    }
}
