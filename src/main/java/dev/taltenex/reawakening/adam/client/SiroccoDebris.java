/*
 * Draws COUNT small tumbling block models around a SiroccoEntity, using block states sampled from
 * the ground under it. states keeps a per-entity-id list in a static map and re-samples once it is
 * RESAMPLE game ticks old. draw cycles through that list and places each piece by blending between
 * SiroccoRenderer.funnelPoint and plumePoint. The map is shared by all siroccos and is cleared as
 * a whole once it grows past 64 entries.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Geometric terrain debris riding the tornado, sampled live from the column under the
 *  funnel and re-sampled while it moves. Real block models, not particles. */
final class SiroccoDebris {

    /**
     * Number of pieces drawn; when fewer states are sampled, they repeat.
     */
    private static final int COUNT = 14;
    private static final int RESAMPLE = 40; // ticks
    /**
     * Keyed by entity id; entries are never removed one at a time, only in the wholesale clear.
     */
    private static final Map<Integer, Sample> SAMPLES = new HashMap<>();

    /**
     * at is the game time of sampling.
     */
    private record Sample(long at, List<BlockState> states) {
    }

    private SiroccoDebris() {
    }

    /** {@code blend} 0..1 moves each piece from the funnel toward the plume. */
    static void draw(SiroccoEntity sirocco, BlockRenderDispatcher dispatcher, PoseStack poseStack,
                     MultiBufferSource source, float time, float scale, float blend, Vec3 heading, int light) {
        List<BlockState> states = states(sirocco);
        // An empty list or a tiny funnel draws nothing.
        if (states.isEmpty() || scale <= 0.05F) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            // With 3 states, the pieces cycle through states 0, 1, 2, 0 and so on.
            BlockState state = states.get(i % states.size());
            // The same seed goes to both points, so each piece has a matching funnel and plume
            // spot that stays stable from frame to frame.
            Vec3 column = SiroccoRenderer.funnelPoint(i * 37 + 5, time, scale);
            Vec3 plume = SiroccoRenderer.plumePoint(i * 37 + 5, time, heading);
            Vec3 at = column.lerp(plume, blend);
            // A base size of 0.18 to 0.34, times a scale floored at 0.3.
            float size = (0.18F + 0.16F * SandGrains.hash(i, 71)) * Math.max(0.3F, scale);
            Vector3f spinAxis = new Vector3f(
                    SandGrains.hash(i, 72) - 0.5F, SandGrains.hash(i, 73) - 0.5F, SandGrains.hash(i, 74) - 0.5F);
            // Guards the normalize against a near-zero hashed axis.
            if (spinAxis.lengthSquared() < 1.0E-4F) {
                spinAxis.set(0, 1, 0);
            }
            spinAxis.normalize();
            poseStack.pushPose();
            poseStack.translate(at.x, at.y, at.z);
            // The angle grows with time at a per-piece rate, and is offset by i radians so the
            // pieces start out of phase.
            poseStack.mulPose(new Quaternionf().rotationAxis(time * (0.12F + 0.1F * SandGrains.hash(i, 75)) + i, spinAxis));
            poseStack.scale(size, size, size); // tiny real blocks tumbling in the wind
            // Centres the unit block model on the pivot so it tumbles about its middle.
            poseStack.translate(-0.5, -0.5, -0.5);
            dispatcher.renderSingleBlock(state, poseStack, source, light, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
    }

    private static List<BlockState> states(SiroccoEntity sirocco) {
        Level level = sirocco.level();
        Sample sample = SAMPLES.get(sirocco.getId());
        long now = level.getGameTime();
        // Sampled at tick 100, the list is reused through tick 139 and re-sampled at 140.
        if (sample != null && now - sample.at() < RESAMPLE) {
            return sample.states();
        }
        // re-sample: the drops reflect the ground under us right now
        List<BlockState> fresh = new ArrayList<>();
        // The seed depends on the id and the time bucket, so the same columns are probed within a
        // bucket.
        RandomSource rng = RandomSource.create(sirocco.getId() * 31L + now / RESAMPLE);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Up to 12 columns are probed, stopping at 6 states; duplicates are kept, so common ground
        // shows up more often.
        for (int attempt = 0; attempt < 12 && fresh.size() < 6; attempt++) {
            // Columns fall within 3 blocks either way of the centre.
            int x = Mth.floor(sirocco.getX() + (rng.nextDouble() - 0.5) * 6);
            int z = Mth.floor(sirocco.getZ() + (rng.nextDouble() - 0.5) * 6);
            // drop a plumb line from just above the tornado: a surface 5+ below the
            // tornado is not under it
            int yHigh = Mth.floor(sirocco.getY()) + 1;
            int yLow = Mth.floor(sirocco.getY() - 5);
            // Scans six levels, from one above the tornado's block down to four below, and keeps
            // the first match.
            for (int y = yHigh; y > yLow; y--) {
                BlockState state = level.getBlockState(cursor.set(x, y, z));
                // Only full, model-rendered cubes without a block entity are kept, as
                // renderSingleBlock draws them at unit size.
                if (!state.isAir() && state.getRenderShape() == RenderShape.MODEL
                        && !state.hasBlockEntity() && state.isCollisionShapeFullBlock(level, cursor)) {
                    fresh.add(state);
                    break;
                }
            }
        }
        if (fresh.isEmpty()) {
            fresh.add(Blocks.SAND.defaultBlockState()); // fallback when no ground was found
        }
        // keep the sample table from leaking across slain tornadoes
        if (SAMPLES.size() > 64) {
            SAMPLES.clear();
        }
        SAMPLES.put(sirocco.getId(), new Sample(now, fresh));
        return fresh;
    }
}
