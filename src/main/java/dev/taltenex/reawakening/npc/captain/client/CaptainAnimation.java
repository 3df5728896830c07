package dev.taltenex.reawakening.npc.captain.client;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Layers the idle baseline and the walk gait onto the captain's bones. */
final class CaptainAnimation {

    /** Limb-swing distance covered by one full walk loop. */
    private static final float STRIDE = 9.43138f;

    private CaptainAnimation() {
    }

    /** Idle breathing: a looping baseline at full weight. */
    static void idle(Map<String, ModelPart> bones, float ageInTicks) {
        // Ticks become seconds at 20 per second, then wrap into the 2-second loop. For example,
        // tick 50 gives 2.5 s, which plays as 0.5 s.
        play(bones, CaptainKeyframes.IDLE, (ageInTicks / 20f) % CaptainKeyframes.IDLE_LENGTH, 1f);
    }

    /** Walk gait. Weight scales with how fast the limbs are swinging, so it fades in/out with movement. */
    static void walk(Map<String, ModelPart> bones, float limbSwing, float limbSwingAmount) {
        // Full weight is reached once limbSwingAmount is 0.625 or more.
        float weight = Mth.clamp(limbSwingAmount * 1.6f, 0f, 1f);
        // Near-standstill skips sampling, so idle alone shapes the pose.
        if (weight <= 0.001f) {
            return;
        }
        // Java's % keeps the dividend's sign, so adding STRIDE and wrapping again maps a negative
        // limbSwing into [0, STRIDE).
        float phase = ((limbSwing % STRIDE) + STRIDE) % STRIDE;
        float time = (phase / STRIDE) * CaptainKeyframes.WALK_LENGTH;
        play(bones, CaptainKeyframes.WALK, time, weight);
    }

    /** Samples every track at {@code time}, skipping tracks whose bone the model lacks. */
    private static void play(Map<String, ModelPart> bones, CaptainTrack[] tracks, float time, float weight) {
        for (CaptainTrack track : tracks) {
            ModelPart part = bones.get(track.bone());
            if (part != null) {
                track.apply(part, time, weight);
            }
        }
    }
}
