package dev.taltenex.reawakening.npc.captain.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * One bone's animation channel: keyframes of {@code {time, x, y, z}}. Position values are model
 * pixels; rotation values are degrees, converted to radians in {@link #apply}.
 */
record CaptainTrack(String bone, boolean rotation, float[][] keys) {

    /**
     * Samples this channel at {@code time} with a {@code weight} in [0, 1] and adds the result to
     * the part; values before the first key clamp to it, after the last to the last.
     */
    void apply(ModelPart part, float time, float weight) {
        // Keys must be non-empty and sorted by time.
        float[] a = keys[0];
        float[] b = a;
        // This ends with b as the first key at or after time and a as the key before it. Past the
        // last key, both are the last key.
        for (int i = 1; i < keys.length; i++) {
            b = keys[i];
            if (time <= b[0]) {
                break;
            }
            a = b;
        }
        float span = b[0] - a[0];
        // A zero span means both ends are one key, which avoids dividing by zero.
        float u = span <= 0f ? 0f : Mth.clamp((time - a[0]) / span, 0f, 1f);
        // Weight scales the sampled value itself, and the result is added to the current pose.
        float x = Mth.lerp(u, a[1], b[1]) * weight;
        float y = Mth.lerp(u, a[2], b[2]) * weight;
        float z = Mth.lerp(u, a[3], b[3]) * weight;
        if (rotation) {
            part.xRot += x * Mth.DEG_TO_RAD;
            part.yRot += y * Mth.DEG_TO_RAD;
            part.zRot += z * Mth.DEG_TO_RAD;
        } else {
            part.x += x;
            part.y += y;
            part.z += z;
        }
    }
}
