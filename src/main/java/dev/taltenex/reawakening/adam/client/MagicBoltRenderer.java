/*
 * Draws a MagicBoltEntity as a jagged lightning channel running from the entity's fromOffset back
 * to its own origin, with forks branching off it. render works out a fade alpha and seeds one
 * RandomSource from the bolt's seed and half its tick count. It then builds the trunk with path,
 * grows forks from trunk points, and flattens trunk and forks into segments through addSegments.
 * Each segment is drawn once per WIDTHS/COLOURS layer as two crossed ribbons, using cross and quad
 * in the lightning render type.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.adam.bolt.MagicBoltEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** The bolt: a thunderbolt - a fat gold shaft with forked branches. */
public final class MagicBoltRenderer extends EntityRenderer<MagicBoltEntity> {

    // (relative width per layer, colour RGBA): hot white-gold core inside a soft
    // orange shell - two crossed ribbons per segment so the bolt reads from any angle.
    private static final float[] WIDTHS = {0.24F, 0.09F, 0.035F};
    /**
     * RGBA per layer, indexed in step with WIDTHS; the alpha here is multiplied by the fade.
     */
    private static final float[][] COLOURS = {
            {1.0F, 0.55F, 0.08F, 0.22F},
            {1.0F, 0.78F, 0.22F, 0.55F},
            {1.0F, 0.97F, 0.82F, 0.95F}};
    /**
     * Number of forks attempted per frame.
     */
    private static final int BRANCHES = 3;

    public MagicBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * The channel reaches out to fromOffset, away from the entity position, so frustum culling on
     * the entity would clip a visible bolt.
     */
    @Override
    public boolean shouldRender(MagicBoltEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(MagicBoltEntity entity) {
        // Required override; render never reads it.
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    public void render(MagicBoltEntity bolt, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource source, int light) {
        // Age in ticks including the partial tick, so the fade is smooth between ticks.
        float age = bolt.tickCount + partialTick;
        // Clamped to at least 1 so the fade divisions below never divide by zero.
        float life = Math.max(1, bolt.life());
        // solid for the first half, then the bolt dissipates into the air
        float alpha = age < life * 0.5F ? 1.0F : Math.max(0.0F, 1.0F - (age - life * 0.5F) / (life * 0.5F));
        if (alpha <= 0.0F) {
            return;
        }
        // re-roll the channels every other tick: a crackling arc, not a frozen painting
        long rollSeed = bolt.seed() ^ (bolt.tickCount / 2) * -7046029254386353131L;
        // All random draws below come from this one generator in a fixed order, so adding or
        // reordering a draw changes every shape after it.
        RandomSource random = RandomSource.create(rollSeed);
        Vec3 from = bolt.fromOffset();
        List<Vec3[]> segments = new ArrayList<>();
        // Coordinates are relative to the entity, so the trunk ends at the entity position.
        List<Vec3> trunk = path(Vec3.ZERO.add(from), Vec3.ZERO, bolt.width(), random, 1.0);
        addSegments(segments, trunk, 1.0F);
        for (int i = 0; i < BRANCHES && trunk.size() > 4; i++) {
            // nextInt(size - 3) + 1 picks from index 1 to size - 3, never the first point or the
            // last two; with 5 points that is index 1 or 2.
            Vec3 start = trunk.get(1 + random.nextInt(trunk.size() - 3));
            Vec3 trunkDir = trunk.get(trunk.size() - 1).subtract(start);
            // A fork is 25% to 50% as long as the distance from its start to the trunk's end.
            double length = trunkDir.length() * (0.25 + random.nextDouble() * 0.25);
            // The trunk direction is pushed by a random offset scaled by 1.4, with the vertical
            // part cut to 0.4, so forks spread mostly sideways.
            Vec3 heading = trunkDir.normalize().add(new Vec3(
                    random.nextDouble() - 0.5, (random.nextDouble() - 0.5) * 0.4,
                    random.nextDouble() - 0.5).scale(1.4)).normalize();
            // Forks are thinner, wander more (jitter 1.3), and taper through a branch scale below
            // 1.
            List<Vec3> branch = path(start, start.add(heading.scale(length)),
                    bolt.width() * 0.6F, random, 1.3);
            addSegments(segments, branch, 0.55F);
        }
        VertexConsumer buffer = source.getBuffer(RenderType.lightning());
        Matrix4f matrix = poseStack.last().pose();
        // Widest and faintest shell first, hot core last, so the core blends on top.
        for (int layer = 0; layer < WIDTHS.length; layer++) {
            float[] colour = COLOURS[layer];
            for (Vec3[] segment : segments) {
                // The segment's own scale travels in segment[2].x, as recorded by addSegments.
                float scale = WIDTHS[layer] * bolt.width() * (float) segment[2].x;
                cross(buffer, matrix, segment[0], segment[1],
                        scale, colour[0], colour[1], colour[2], colour[3] * alpha);
            }
        }
    }

    /** A jagged path from {@code from} to {@code to}: endpoints anchored, interior
     *  points jittered perpendicular with the strongest wander mid-channel. */
    private static List<Vec3> path(Vec3 from, Vec3 to, float width, RandomSource random, double jitter) {
        Vec3 span = to.subtract(from);
        double length = span.length();
        // Steps are length / 1.8 clamped to 4 to 32: length 9 gives 5 steps (6 points), and length
        // 100 gives 32.
        int steps = (int) Math.max(4, Math.min(32, length / 1.8));
        // The length is floored at 1e-4 so a zero span does not divide by zero.
        Vec3 dir = span.scale(1.0 / Math.max(length, 1.0E-4));
        // Crosses with the x axis when the direction is nearly vertical, because crossing with the
        // y axis would give a near-zero vector.
        Vec3 sideA = dir.cross(Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        Vec3 sideB = dir.cross(sideA).normalize();
        // For length 10, width 1 and jitter 1: min(3.2, 1.2) × 1 × 0.7 = 0.84. Width only counts
        // within 0.7 to 1.6.
        double wander = Math.min(3.2, 0.5 + length * 0.07) * jitter * Math.max(0.7, Math.min(width, 1.6));
        List<Vec3> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(span.scale((double) i / steps));
            if (i > 0 && i < steps) {
                // The weight is 0 at the ends and 1 mid-path, so the endpoints stay anchored and
                // the middle wanders most.
                double weight = Math.sin(Math.PI * i / steps);
                point = point
                        .add(sideA.scale((random.nextDouble() * 2 - 1) * wander * weight))
                        .add(sideB.scale((random.nextDouble() * 2 - 1) * wander * weight));
            }
            points.add(point);
        }
        return points;
    }

    /** Records bolt segments; each carries its width scale in {@code Vec3.x}, and
     *  branches taper toward their tip. */
    private static void addSegments(List<Vec3[]> out, List<Vec3> path, float branchScale) {
        // For a fork path of 6 points, the 5 segments get taper 1.0, 0.9, 0.8, 0.7 and 0.6; the
        // trunk, with scale 1, keeps full width throughout.
        for (int i = 0; i + 1 < path.size(); i++) {
            float taper = path.size() <= 2 ? 1.0F
                    : 1.0F - 0.5F * i / (path.size() - 1);
            float branch = branchScale < 1.0F ? taper : 1.0F;
            out.add(new Vec3[]{path.get(i), path.get(i + 1), new Vec3(branchScale * branch, 0, 0)});
        }
    }

    /** Two perpendicular ribbons as unlit quads - visible from every angle. */
    private static void cross(VertexConsumer buffer, Matrix4f matrix, Vec3 a, Vec3 b,
                              float scale, float r, float g, float blue, float alpha) {
        Vec3 dir = b.subtract(a);
        // A near-zero segment has no direction to build ribbons around.
        if (dir.lengthSqr() < 1.0E-6) {
            return;
        }
        dir = dir.normalize();
        // Both offsets are perpendicular to the segment and to each other, and each has length
        // scale (the half-width).
        Vec3 up = dir.cross(Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize().scale(scale);
        Vec3 right = dir.cross(up.normalize()).normalize().scale(scale);
        quad(buffer, matrix, a, b, up, r, g, blue, alpha);
        quad(buffer, matrix, a, b, right, r, g, blue, alpha);
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 offset,
                             float r, float g, float blue, float alpha) {
        // Each ribbon is emitted twice, the second time with its vertex order reversed, so it
        // shows from both sides.
        buffer.addVertex(matrix, (float) (a.x - offset.x), (float) (a.y - offset.y), (float) (a.z - offset.z))
                .setColor(r, g, blue, alpha);
        buffer.addVertex(matrix, (float) (a.x + offset.x), (float) (a.y + offset.y), (float) (a.z + offset.z))
                .setColor(r, g, blue, alpha);
        buffer.addVertex(matrix, (float) (b.x + offset.x), (float) (b.y + offset.y), (float) (b.z + offset.z))
                .setColor(r, g, blue, alpha);
        buffer.addVertex(matrix, (float) (b.x - offset.x), (float) (b.y - offset.y), (float) (b.z - offset.z))
                .setColor(r, g, blue, alpha);
        buffer.addVertex(matrix, (float) (b.x - offset.x), (float) (b.y - offset.y), (float) (b.z - offset.z))
                .setColor(r, g, blue, alpha);
        buffer.addVertex(matrix, (float) (b.x + offset.x), (float) (b.y + offset.y), (float) (b.z + offset.z))
                .setColor(r, g, blue, alpha);
        buffer.addVertex(matrix, (float) (a.x + offset.x), (float) (a.y + offset.y), (float) (a.z + offset.z))
                .setColor(r, g, blue, alpha);
        buffer.addVertex(matrix, (float) (a.x - offset.x), (float) (a.y - offset.y), (float) (a.z - offset.z))
                .setColor(r, g, blue, alpha);
    }
}
