/*
 * Checks on a client-capable boot that the server-side Krackle calls (burst, ring, inflow) turn
 * into client particles, and that KrackleDraw clouds fill their render buffers and later disperse.
 * Each check gathers particles through emitted, which empties the client ParticleEngine, runs the
 * emitter and snapshots what is then present. As a result, each list holds only that call's
 * particles. Assertion messages name the failure case, not the expected one.
 */
package dev.taltenex.reawakening.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.KrackleOptions;
import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.fx.krackle.client.KrackleGlowParticle;
import dev.taltenex.reawakening.fx.krackle.client.KrackleRenderTypes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Krackle: the server's krackle particles become glow and cube particles on the client; drawn clouds disperse. */
class KrackleTest {
    private static final Example BOOT = Example.boot(true);

    /**
     * Clears the engine first so that particles from earlier emits or ticks are not counted. It
     * copies the list so that later ticks, which add or remove particles, leave the returned
     * snapshot as it is.
     */
    private static List<Particle> emitted(Runnable emit) {
        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        engine.clear();
        emit.run();
        return List.copyOf(engine.particles());
    }

    /** Job 7: a burst reaches the client as glow spheres and cubes, which draw and then die out. */
    @Test
    void burstBecomesGlowAndCubeParticles() {
        Vec3 at = new Vec3(3, 66, 3);
        // The arguments are the position, a count of 10, a spread of 0.5 and the colour; at least
        // as many particles as the count are expected.
        List<Particle> burst = emitted(() -> Krackle.burst(BOOT.level, at, 10, 0.5, 0x8040FF));
        assertTrue(burst.size() >= 10, "particles: " + burst.size());
        assertTrue(burst.stream().anyMatch(KrackleGlowParticle.class::isInstance));
        assertTrue(burst.stream().anyMatch(p -> !(p instanceof KrackleGlowParticle)));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        var camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        // Every particle, glow or not, is rendered into the CUBE buffer at partial tick 0.5, which
        // only checks that cube geometry reaches that buffer.
        for (Particle p : burst) p.render(buffers.getBuffer(KrackleRenderTypes.CUBE), camera, 0.5F);
        buffers.endBatch();
        assertTrue(buffers.drawn().get(KrackleRenderTypes.CUBE) > 0);
        BOOT.tick(60);
        // Sixty ticks outlast every burst particle's life, so the engine ends empty.
        assertTrue(Minecraft.getInstance().particleEngine.particles().isEmpty());
    }

    /** Job 7: a ring streams outward and an inflow streams inward, each particle living its stream's life. */
    @Test
    void ringAndInflowStreamOverTheirLife() {
        Vec3 at = new Vec3(-3, 66, 3);
        List<Particle> ring = emitted(() -> Krackle.ring(BOOT.level, at, 4.0, 12, 20, 0xFFD040, KrackleColours.BLACK_AND_GOLD));
        assertEquals(3 * 5, ring.size()); // three clumps: a glow, a core and three satellites each
        for (Particle p : ring) {
            assertEquals(20, p.getLifetime());
            Vec3 out = p.getPos().subtract(at);
            // A positive dot product of the horizontal offset and the velocity means the particle
            // is moving away from the centre.
            assertTrue(out.x * p.getDeltaMovement().x + out.z * p.getDeltaMovement().z > 0, "ring particle heads inward");
        }
        // A count of 8 yields two clumps of five, where the ring's 12 yielded three.
        List<Particle> inflow = emitted(() -> Krackle.inflow(BOOT.level, at, 8, 5.0, 20, 0xFFD040, KrackleColours.BLACK_ONLY));
        assertEquals(2 * 5, inflow.size());
        // A default cube with no colour scheme provides the plain sprite. Black inflow cubes must
        // use a different one.
        var plain = ((TextureSheetParticle) emitted(() -> Minecraft.getInstance().level.addParticle(KrackleOptions.cube(0.1F), at.x, at.y, at.z, 0, 0, 0)).get(0)).getSprite();
        for (Particle p : inflow) {
            assertTrue(p.getLifetime() >= 16 && p.getLifetime() <= 20, "life " + p.getLifetime());
            if (p instanceof TextureSheetParticle cube && !(p instanceof KrackleGlowParticle)) assertNotSame(plain, cube.getSprite(), "a black cube drawn plain white");
            // The vector from the particle to the centre, dotted with the velocity, is positive
            // only when it moves toward the centre.
            assertTrue(at.subtract(p.getPos()).dot(p.getDeltaMovement()) > 0, "inflow particle heads outward");
        }
        // A ring with a count of 0 emits nothing.
        assertTrue(emitted(() -> Krackle.ring(BOOT.level, at, 4.0, 0, 20, 0xFFD040, KrackleColours.BLACK_ONLY)).isEmpty());
    }

    /** Job 7: a drawn cloud fills the krackle buffers, and once no longer drawn it disperses into particles. */
    @Test
    void drawnCloudDispersesWhenNoLongerDrawn() {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Vec3 rel = new Vec3(0, 0, 5);
        // Positions are relative to the camera: the cluster sits 5 ahead along z, and the inflow
        // below sits 5 behind.
        KrackleDraw.cluster(new PoseStack(), buffers, rel, 0.4F, 10F, 42L, 0x8040FF, 0xFFFFFF, KrackleColours.BLACK_AND_WHITE);
        KrackleDraw.inflow(new PoseStack(), buffers, new Vec3(0, 0, -5), 2F, 10F, 7L, 0xFFD040, KrackleColours.BLACK_AND_GOLD, 1F);
        // Ends the krackle batches so that the drawn() counts are filled for all four render
        // types.
        KrackleDraw.flush(buffers);
        for (var type : List.of(KrackleRenderTypes.GLOW, KrackleRenderTypes.OUTLINE, KrackleRenderTypes.CUBE, KrackleRenderTypes.CUBE_WHITE))
            assertTrue(buffers.drawn().getOrDefault(type, 0) > 0, type.toString());
        // Turns the camera-relative offset into the world position where the cloud was drawn.
        Vec3 cloud = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().add(rel);
        // No draw happens during these ticks, so the cloud counts as no longer drawn and disperses
        // into particles.
        List<Particle> dispersed = emitted(() -> BOOT.tick(3));
        assertTrue(dispersed.stream().filter(KrackleGlowParticle.class::isInstance).count() >= 2);
        assertTrue(dispersed.stream().anyMatch(p -> p.getPos().distanceTo(cloud) < 1.0), "no particle at the cloud");
        // Dispersal happens once, so three more undrawn ticks add no particles.
        assertTrue(emitted(() -> BOOT.tick(3)).isEmpty());
    }
}
