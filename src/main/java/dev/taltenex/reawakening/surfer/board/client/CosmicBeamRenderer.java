package dev.taltenex.reawakening.surfer.board.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.surfer.board.BeamGeometry;
import dev.taltenex.reawakening.surfer.board.BeamView;
import dev.taltenex.reawakening.surfer.board.SurfView;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Layered cosmic beam with a krackle scatter along the ray and at both ends. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class CosmicBeamRenderer {

    /** World-unit spacing between scatter flecks along the ray. */
    private static final double KRACKLE_GAP = 2.2;
    /** Flecks in the muzzle's radial crown. */
    private static final int PALM_CROWN = 5;
    /** Particle colour at the muzzle scatter. */
    private static final int KRACKLE_GLOW = 0x8A5CFF;

    private CosmicBeamRenderer() {
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // This handler fires once per render stage. Without this check the beams would be drawn
        // several times each frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Map<Integer, Long> firing = BeamView.firing();
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (firing.isEmpty() || level == null) return;

        Camera camera = event.getCamera();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        for (Map.Entry<Integer, Long> entry : firing.entrySet()) {
            if (!(level.getEntity(entry.getKey()) instanceof LivingEntity shooter) || !shooter.isAlive()) {
                continue;
            }
            // Long.MIN_VALUE marks a beam whose start tick is not known yet. The first frame that
            // renders it stamps the entry with the current game time, so age starts at zero.
            if (entry.getValue() == Long.MIN_VALUE) {
                entry.setValue(level.getGameTime());
            }
            double age = level.getGameTime() - entry.getValue() + partialTick;
            // Charge ramps linearly over three ticks and is then capped. For example, age 1.5
            // gives power 0.5, and any age of 3 or more gives 1.
            double power = Math.min(1.0, age / 3.0);
            beam(event.getPoseStack(), buffers, camera, level, shooter, partialTick, power);
        }

        // Each beam render type is flushed explicitly, in this fixed order, before the krackle
        // flush. Reordering these changes which layers are submitted after which.
        buffers.endBatch(BoardDraw.BEAM_AURA);
        buffers.endBatch(BoardDraw.BEAM_SHEATH);
        buffers.endBatch(BoardDraw.BEAM_CORE);
        buffers.endBatch(BoardDraw.BEAM_HELIX);
        buffers.endBatch(BoardDraw.BEAM_RING);
        buffers.endBatch(BoardDraw.FLARE);
        buffers.endBatch(BoardDraw.BEAM_STAR);
        buffers.endBatch(BoardDraw.BEAM_AURA_FLARE);
        KrackleDraw.flush(buffers);
    }

    private static void beam(PoseStack pose, MultiBufferSource buffers, Camera camera,
                             ClientLevel level, LivingEntity shooter, float pt, double power) {
        Vec3 cam = camera.getPosition();
        double gameTime = level.getGameTime() + pt;
        // First person: a slimmer beam, with the muzzle placed for the first-person view.
        boolean firstPerson = shooter == camera.getEntity() && !camera.isDetached();
        // The beam is drawn at 55% width when it comes from the camera's own entity in first
        // person.
        double fpScale = firstPerson ? 0.55 : 1.0;
        // Size grows with charge (power) and the entity's scale, and swells over time.
        double radius = shooter.getScale() * power * fpScale
                * BeamWidth.factor(gameTime, shooter.getId() * 1.618);

        // Ray from the right-palm muzzle to the impact (or full range).
        Vec3 ray = BeamGeometry.aim(level, shooter, pt);
        Vec3 from = BeamGeometry.rightPalm(shooter, pt, firstPerson);
        Vec3 to = BeamGeometry.trace(level, shooter, from, ray, entity -> true).end();
        Vec3 span = to.subtract(from);
        double length = span.length();
        // A ray shorter than this is skipped. The muzzle and impact coincide, and dividing by the
        // length to get the axis would blow up.
        if (length < 1e-3) return;

        Vec3 axis = span.scale(1.0 / length);
        // side is perpendicular to the axis and to world up. A vertical beam makes this cross
        // product near zero, so +x is used as the fallback. up then completes an orthonormal frame
        // around the axis.
        Vec3 side = axis.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1e-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        Vec3 up = axis.cross(side);
        PoseStack.Pose last = pose.last();

        // Three nested tubes plus a double helix of filaments and rings along the beam.

        // 1) Outer plasma envelope — wide, slow, faint, counter-drifting.
        BeamTube.layer(last, buffers.getBuffer(BoardDraw.BEAM_AURA), cam, from, axis, side, up,
                length, gameTime, radius, BeamStyle.AURA, gameTime * 0.030, 0.35, 255);
        // 2) Energy sheath — mid-diameter bright shell that ripples the faster way.
        BeamTube.layer(last, buffers.getBuffer(BoardDraw.BEAM_SHEATH), cam, from, axis, side, up,
                length, gameTime, radius, BeamStyle.SHEATH, -gameTime * 0.06, 0.90, 255);
        // 3) Core — slim and brightest.
        BeamTube.layer(last, buffers.getBuffer(BoardDraw.BEAM_CORE), cam, from, axis, side, up,
                length, gameTime, radius, BeamStyle.CORE, gameTime * 0.10, 1.6, 255);

        // 4) Double HELIX of intertwined energy filaments coiling along the axis.
        BeamHelix.strand(last, buffers.getBuffer(BoardDraw.BEAM_HELIX), cam, from, axis, side, up,
                length, gameTime, radius, 0.0);
        // The second strand is half a turn out of phase with the first, which makes the double
        // helix.
        BeamHelix.strand(last, buffers.getBuffer(BoardDraw.BEAM_HELIX), cam, from, axis, side, up,
                length, gameTime, radius, Math.PI);

        // 5) Rings along the beam.
        BeamTube.rings(last, buffers.getBuffer(BoardDraw.BEAM_RING), cam, from, axis, side, up,
                length, gameTime, radius);

        // Bright cores at both ends — the muzzle and the impact flare.
        BoardDraw.flare(last, buffers.getBuffer(BoardDraw.FLARE),
                cam, cam, from, radius * 0.75, 0xFF);
        // Aura haze and a spinning star over the muzzle.
        BoardDraw.flare(last, buffers.getBuffer(BoardDraw.BEAM_AURA_FLARE),
                cam, cam, from, radius * (1.05 + 0.12 * Math.sin(gameTime * 0.9)), 0xFF);
        BoardDraw.spunFlare(last, buffers.getBuffer(BoardDraw.BEAM_STAR),
                cam, cam, from, radius * (0.80 + 0.12 * Math.sin(gameTime * 1.3)), gameTime * 0.08, 0xFF);
        BoardDraw.flare(last, buffers.getBuffer(BoardDraw.FLARE),
                cam, cam, to, radius * (0.75 + 0.15 * Math.sin(gameTime * 1.9 + shooter.getId())), 0xFF);
        // A spinning star at the impact.
        BoardDraw.spunFlare(last, buffers.getBuffer(BoardDraw.BEAM_STAR),
                cam, cam, to, radius * (0.90 + 0.20 * Math.sin(gameTime * 2.3)), -gameTime * 0.11, 0xFF);

        // Krackle spreads along the whole beam; clustered flecks at both ends.
        long seed = shooter.getId() * 7919L;
        // Time is wrapped every 12000 ticks so the float keeps its fractional precision in
        // long-running worlds.
        float instant = (float) (gameTime % 12000.0);
        // crawl slides the flecks forward along the ray and wraps at KRACKLE_GAP, so they move
        // without jumping. For example, gameTime 10 gives 1.2 % 2.2 = 1.2.
        double crawl = (gameTime * 0.12) % KRACKLE_GAP;
        int band = 0;
        // Flecks run from 0.9 past the muzzle to 0.6 short of the impact, so very short beams get
        // none. For example, length 5 with crawl 0 puts flecks at t = 0.9 and 3.1.
        for (double t = 0.9 + crawl; t < length - 0.6; t += KRACKLE_GAP, band++) {
            // Each fleck is turned 2.1 rad further around the axis than the last, so they spiral
            // instead of lining up.
            double angle = band * 2.1;
            Vec3 offset = side.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)))
                    .scale(0.12 * radius);
            float size = (float) (0.20 * radius * (1.0 + 0.3 * BeamStyle.pulse(t, gameTime, length)));
            KrackleDraw.cluster(pose, buffers, from.add(axis.scale(t)).add(offset).subtract(cam), size,
                    instant, seed + band * 31L, (band % 2 == 0) ? 0x4FD8FF : 0x7A5CFF);
        }
        KrackleDraw.cluster(pose, buffers, from.subtract(cam), (float) (0.46 * radius),
                instant, seed, KRACKLE_GLOW);
        // Radial crown at the muzzle — the energy bursting outward in a ring.
        for (int spoke = 0; spoke < PALM_CROWN; spoke++) {
            // The spokes sit 72° apart when PALM_CROWN is 5, and the whole crown turns 0.07 rad
            // per tick.
            double angle = spoke * (2 * Math.PI / PALM_CROWN) + gameTime * 0.07;
            KrackleDraw.cluster(pose, buffers,
                    from.add(side.scale(Math.cos(angle) * 0.38 * radius))
                            .add(up.scale(Math.sin(angle) * 0.38 * radius))
                            .subtract(axis.scale(0.08)).subtract(cam),
                    (float) (0.20 * radius), instant, seed + 101L * (spoke + 1),
                    (spoke % 2 == 0) ? 0x4FD8FF : KRACKLE_GLOW);
        }
        KrackleDraw.cluster(pose, buffers, to.subtract(cam), (float) (0.45 * radius),
                instant, seed * 3L, 0x5FD8FF);

        // Roughly one rendered frame in three adds a spark at the impact, so the spark rate
        // follows the frame rate.
        if (level.random.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.END_ROD, to.x, to.y, to.z,
                    (level.random.nextDouble() - 0.5) * 0.2, level.random.nextDouble() * 0.12,
                    (level.random.nextDouble() - 0.5) * 0.2);
        }
    }

    /** Clears the client-side beam and surf state on logout. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both client views are emptied on logout so no beam or surf state carries into the next
        // session.
        BeamView.clear();
        SurfView.clear();
    }
}
