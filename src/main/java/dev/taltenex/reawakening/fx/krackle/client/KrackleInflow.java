/*
 * Draws an inward-flowing swarm around a focus point: streams start out along random sphere
 * directions and close in on the focus while twisting and fading, each drawn as a glow billboard
 * plus a short cube trail. Every position, size and colour is a pure hash of seed, stream index
 * and cycle combined with time t, so nothing is kept between frames and the same arguments give
 * the same positions.
 */
package dev.taltenex.reawakening.fx.krackle.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class KrackleInflow {
    /**
     * Upper bound on streams; fill scales the real count, e.g. fill 0.5 gives round(9) = 9, and
     * any positive fill gives at least 1.
     */
    private static final int MAX_STREAMS = 18;
    /**
     * Cubes per stream: one head cube plus two trailing behind it.
     */
    private static final int TRAIL = 3;

    private KrackleInflow() {
    }

    private record Stream(Vector3f head, Vector3f dir, float scale, long id, long cycle, float age) {
    }

    static void draw(PoseStack pose, MultiBufferSource buffers, Vec3 focus, float intensity, float t, long seed,
                     int mainGlow, int[] palette, float fill) {
        // Zero or negative intensity or fill draws nothing, before any buffer is requested.
        if (intensity <= 0f || fill <= 0f) {
            return;
        }
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        PoseStack.Pose pose0 = pose.last();
        // Overall size scale: intensity 2 gives 0.9, and intensities above about 9.33 clamp to
        // 2.0.
        float s = Mth.clamp(0.6f + intensity * 0.15f, 0.6f, 2.0f);
        int count = Math.max(1, Math.round(MAX_STREAMS * Mth.clamp(fill, 0.0f, 1.0f)));
        Stream[] streams = new Stream[count];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = stream(focus, intensity, t, seed, i);
        }
        VertexConsumer glow = buffers.getBuffer(KrackleRenderTypes.GLOW);
        int glowTint = KrackleDraw.mix(mainGlow, 0xFFFFFF, 0.3f);
        for (Stream stream : streams) {
            if (stream != null) {
                KrackleDraw.billboard(pose0, glow, camera, stream.head, 0.16f * s * stream.scale, glowTint, 0.8f);
            }
        }
        // Cubes are drawn once per render type; cubes() keeps only the palette colours that inPass
        // accepts for that pass.
        cubes(pose0, buffers.getBuffer(KrackleRenderTypes.CUBE), streams, s, t, seed, palette, KrackleDraw.BLACK_CUBES);
        cubes(pose0, buffers.getBuffer(KrackleRenderTypes.CUBE_WHITE), streams, s, t, seed, palette, KrackleDraw.TINTED_CUBES);
    }

    /**
     * Returns null when the stream is nearly invisible; both drawing loops skip null entries.
     */
    private static Stream stream(Vec3 focus, float intensity, float t, long seed, int index) {
        float period = 12.0f + KrackleHash.unit(seed, index, 30, -1) * 10.0f;
        float phase = t + KrackleHash.unit(seed, index, 31, -1) * period;
        // Each period is one cycle; because cycle feeds the hash, a new cycle re-rolls direction
        // and start distance.
        long cycle = (long) Math.floor(phase / period);
        float along = phase - cycle * period;
        float life = along / period;
        float z = KrackleHash.signed(seed, index, 32, cycle);
        float a = KrackleHash.unit(seed, index, 33, cycle) * (float) (Math.PI * 2.0);
        // A uniform z with a matching ring radius gives a unit direction spread evenly over the
        // sphere.
        float ring = Mth.sqrt(Math.max(0.0f, 1.0f - z * z));
        Vector3f dir = new Vector3f(Mth.cos(a) * ring, z, Mth.sin(a) * ring);
        // Reach shrinks as 1 - life², so heads move inward: at life 0.5 they sit at 75% of their
        // starting reach.
        float start = intensity * (0.75f + 0.25f * KrackleHash.unit(seed, index, 34, cycle)) * (1.0f - life * life);
        // Twists up to 1.2 rad about Y over a cycle, with even and odd streams turning in opposite
        // senses.
        dir.rotateY(life * 1.2f * (index % 2 == 0 ? 1.0f : -1.0f));
        float inStride = Math.min(1.0f, along / 2.0f);
        float dissolve = 0.45f + 0.55f * (1.0f - life);
        // Fades in over the first 2 time units and out linearly over the last 10% of life; at life
        // 0.95 the tail factor is 0.5.
        float fade = inStride * dissolve * (life < 0.9f ? 1.0f : (1.0f - life) / 0.1f);
        if (fade <= 0.02f) {
            return null;
        }
        Vector3f head = new Vector3f((float) focus.x, (float) focus.y, (float) focus.z)
                .add(new Vector3f(dir).mul(start));
        return new Stream(head, dir, fade, index, cycle, along);
    }

    private static void cubes(PoseStack.Pose pose, VertexConsumer out, Stream[] streams, float s, float t, long seed,
                              int[] palette, int pass) {
        for (Stream stream : streams) {
            if (stream == null) {
                continue;
            }
            for (int i = 0; i < TRAIL; i++) {
                long id = stream.id * 8 + i;
                int color = KrackleDraw.colourOf(palette, seed, id, stream.cycle);
                if (!KrackleDraw.inPass(color, pass)) {
                    continue;
                }
                int glow = pass == KrackleDraw.TINTED_CUBES ? color : 0xFFFFFF;
                // Trail cubes sit 0.09·s apart outward along dir, with sideways jitter growing
                // with i; the head cube gets none.
                Vector3f at = new Vector3f(stream.dir).mul(i * 0.09f * s).add(stream.head);
                at.add(KrackleHash.signed(seed, id, 35, stream.cycle) * 0.04f * s * i,
                        KrackleHash.signed(seed, id, 36, stream.cycle) * 0.04f * s * i, 0.0f);
                float wobble = 0.006f * s;
                at.add(Mth.sin(t * 13.0f + id * 7.0f) * wobble,
                        Mth.sin(t * 11.0f + id * 3.0f) * wobble,
                        Mth.sin(t * 17.0f + id) * wobble);
                // Head cube is 0.075; trail cubes vary from 0.035 to 0.055, all scaled by s and by
                // the stream's fade.
                float size = (i == 0 ? 0.075f : 0.035f + 0.02f * KrackleHash.unit(seed, id, 37, stream.cycle)) * s * stream.scale;
                Vector3f axis = new Vector3f(KrackleHash.signed(seed, id, 38, stream.cycle),
                        KrackleHash.signed(seed, id, 39, stream.cycle), 0.4f).normalize();
                Quaternionf spin = new Quaternionf().rotationAxis(0.3f * stream.age
                        + KrackleHash.unit(seed, id, 40, stream.cycle) * (float) (Math.PI * 2.0), axis);
                CubeMesh.emit(out, pose, at.x, at.y, at.z, size * 0.5f, spin, 0, 1.0f, 0, 1.0f, glow, 0xFF,
                        LightTexture.FULL_BRIGHT);
            }
        }
    }
}
