package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.fx.krackle.KrackleColours;
import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Krackle sparks along the board's rails, under the deck and trailing off
 * the tail. Spark count and size grow with speed and scale with the pose.
 */
final class BoardKrackle {

    /** Rail spark positions {x, z}, just outside the board's sides (board pixels). */
    private static final float[][] RAILS = {
            {7.6F, -13}, {-7.6F, -13}, {7.6F, 9}, {-7.6F, 9},
            {7.6F, -3}, {-7.6F, -3}, {7.6F, 14}, {-7.6F, 14}};
    private static final float RAIL_Y = 25.0F;   // hull midheight
    private static final float UNDER_Y = 26.9F;  // under the deck
    private static final float[] UNDER_Z = {-6, 7};

    private static final float TAIL_Z = 16.0F; // board end the tail sparks start from
    private static final int[] GLOWS = {
            0xDFF8FF, 0x4FD8FF, 0x8A5CFF}; // pale, cyan, violet

    private BoardKrackle() {}

    static void draw(PoseStack pose, MultiBufferSource buffer, float time, int id,
                     float amount, float speed) {
        // The whole effect is skipped when it is too faint to matter.
        if (amount <= 0.05F) return;
        // Size of one block through the current pose; skip degenerate or extreme scales.
        Matrix4f modelPose = new Matrix4f(pose.last().pose());
        // The length of the transformed unit x axis is the current pose scale. Spark sizes are
        // multiplied by it so they track the model.
        float scale = modelPose.transformDirection(new Vector3f(1.0F, 0, 0)).length();
        if (scale < 0.3F || scale > 3.0F) return;

        PoseStack bone = new PoseStack(); // spots are already transformed, so draw with an identity stack
        // Seeds come from the entity id, so each rider's sparks differ from other riders' but stay
        // stable frame to frame. The offsets 101, 201 and 301 keep the three groups apart.
        long seed = id * 7919L;
        // At speed 0 there are 2 rail sparks and at speed 1 there are 8. The RAILS.length bound
        // stops a larger speed from overrunning the array.
        int armed = 2 + Math.round(speed * 6.0F); // more rail sparks with speed
        for (int i = 0; i < armed && i < RAILS.length; i++) {
            float y = RAIL_Y + 0.6F * Mth.sin(time * 0.3F + i);
            spot(bone, buffer, modelPose, RAILS[i][0], y, RAILS[i][1],
                    (0.13F + 0.06F * speed) * scale * amount, time, seed + 101L + i, GLOWS[i % GLOWS.length]);
        }
        // Callers pass speed within 0 to 1, which gives 1 or 2 under-deck sparks, matching the two
        // UNDER_Z entries.
        for (int i = 0; i < 1 + Math.round(speed); i++) {
            spot(bone, buffer, modelPose, 0.0F, UNDER_Y, UNDER_Z[i],
                    (0.16F + 0.06F * speed) * scale * amount, time, seed + 201L + i, GLOWS[(i + 1) % GLOWS.length]);
        }

        // Tail sparks: each drifts back from the tail over its cycle, shrinking
        // as it goes, then wraps. Count and drift distance grow with speed.
        int kickers = 1 + Math.round(speed * 3.0F);
        // There are 1 to 4 tail sparks for speed 0 to 1. Base size falls 0.03 per index, so spark
        // 4 starts at 0.03.
        for (int i = 1; i <= kickers; i++) {
            // Each spark's phase is shifted by 0.37, so they wrap back to the tail at different
            // moments.
            float life = Mth.frac(time * 0.35F * (1.0F + speed) + i * 0.37F);
            spot(bone, buffer, modelPose, Mth.sin(time * 0.2F + i * 2.0F) * 2.0F,
                    25.5F + 2.0F * (i - 1 + life), TAIL_Z + (4.0F + 9.0F * speed) * (i - 1 + life),
                    (0.15F - 0.03F * i) * (1.0F - 0.6F * life) * scale * amount, time, seed + 301L + i,
                    GLOWS[i % GLOWS.length]);
        }
    }

    private static void spot(PoseStack bone, MultiBufferSource buffer, Matrix4f modelPose,
                             float x, float y, float z, float size, float time, long seed, int glow) {
        // This also drops sizes that the tail formula drives to zero or below.
        if (size <= 0.01F) return;
        // Pixels become model units, then the pose maps them to positions the identity stack can
        // draw directly.
        Vector3f world = modelPose.transformPosition(new Vector3f(x / 16.0F, y / 16.0F, z / 16.0F));
        KrackleDraw.cluster(bone, buffer, new Vec3(world.x, world.y, world.z),
                size, time, seed, glow, -1, KrackleColours.BLACK_AND_WHITE);
    }
}
