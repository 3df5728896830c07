package dev.taltenex.reawakening.surfer.client.anim;

import com.zigythebird.playeranim.animation.PlayerAnimResources;
import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractFadeModifier;
import com.zigythebird.playeranimcore.easing.EasingType;
import com.zigythebird.playeranimcore.enums.PlayState;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Animation controller that plays one skill clip at a time. It fades the clip's weight in and
 * out, crossfades when the clip changes, and lets each arm fall back to the vanilla pose while
 * that arm swings or uses an item.
 */
public final class ClipLayer extends PlayerAnimationController {
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    /** Per tick step while an arm is being handed to vanilla. */
    private static final float RELEASE_IN = 0.6f;
    /** Per tick step while an arm returns to the clip: slower. */
    private static final float RELEASE_OUT = 0.2f;

    /** The clip the layer has settled on, which is what the controller is running. */
    private ResourceLocation clip;
    /** The clip a crossfade is blending away from. */
    private ResourceLocation previous;
    /** The variant this clip was triggered with; a new one on the same clip restarts it. */
    private long token;
    /** How present the clip is right now: 1 is the full pose, 0 is bare arms. */
    private float weight;
    /**
     * Weight at the previous drive, lerped with weight for partial ticks.
     */
    private float weightO;
    /**
     * Length of the running crossfade in ticks, or 0 when there is none.
     */
    private int crossTicks;
    /**
     * Ticks since the crossfade began. Each drive call advances it.
     */
    private int crossAge;
    /**
     * How far each arm is handed back to the vanilla pose: 1 fully released, 0 held by the clip.
     */
    private final float[] release = new float[2];
    /**
     * Release values at the previous tick, used for partial-tick lerp.
     */
    private final float[] releaseO = new float[2];

    public ClipLayer(AbstractClientPlayer player) {
        // The handler never asks for an animation of its own. Clips run only through the trigger
        // and replace calls in drive.
        super(player, (controller, state, layer) -> PlayState.STOP);
        addModifierLast(new BlendModifier(this::boneWeight));
    }

    /**
     * Aim the layer at {@code clip}, or fade the current pose off when it is null, and tween any
     * handoff over {@code crossFade} ticks.
     */
    public void drive(ResourceLocation clip, long token, int fadeInTicks, int fadeOutTicks, int crossFade) {
        // Called once per tick: every call shifts weightO and ages the crossfade.
        weightO = weight;
        crossAge++;
        // A clip with no loaded animation is treated as null, so the current pose fades out
        // instead of triggering nothing.
        if (clip != null && !PlayerAnimResources.hasAnimation(clip)) {
            clip = null;
        }
        if (clip != null) {
            // A controller that stopped on its own is restarted with a cut, not a crossfade.
            if (this.clip == null || !isActive()) {
                // Nothing running: a cut in is a start, not a handoff.
                triggerAnimation(clip);
                previous = clip;
                crossTicks = 0;
            } else if (!clip.equals(this.clip) || token != this.token) {
                // Fade from the running clip into the new one.
                replaceAnimationWithFade(
                        AbstractFadeModifier.standardFadeIn(Math.max(1, crossFade), EasingType.EASE_IN_OUT_SINE),
                        clip,
                        true
                );
                previous = this.clip;
                // At least 1, so crossfade() never divides by zero.
                crossTicks = Math.max(1, crossFade);
                crossAge = 0;
            }
            this.clip = clip;
            this.token = token;
            // fadeInTicks 4 adds 0.25 per tick, reaching full weight after 4 drives. Zero or
            // negative ticks make a one-tick cut.
            weight = Math.min(1f, weight + 1f / Math.max(1, fadeInTicks));
        } else if (this.clip != null) {
            weight = Math.max(0f, weight - 1f / Math.max(1, fadeOutTicks));
            // Both this tick and the last must be at 0, so the interpolated weight has reached 0
            // across a whole tick before the clip is stopped.
            if (weight <= 0f && weightO <= 0f) {
                stopTriggeredAnimation();
                this.clip = null;
                previous = null;
            }
        }
    }

    /**
     * Ease each arm toward the given release target, 1 to hand it to vanilla, 0 to keep it on the
     * clip.
     */
    public void release(float right, float left) {
        ease(RIGHT, right);
        ease(LEFT, left);
    }

    private void ease(int arm, float target) {
        releaseO[arm] = release[arm];
        // The asymmetric rate releases an arm fully in 2 ticks but takes 5 ticks to return it to
        // the clip.
        float rate = target > release[arm] ? RELEASE_IN : RELEASE_OUT;
        release[arm] = net.minecraft.util.Mth.approach(release[arm], target, rate);
    }

    public ResourceLocation clip() {
        return clip;
    }

    /** The clip a crossfade is blending away from, the clip itself once it has finished. */
    public ResourceLocation previous() {
        return crossTicks > 0 && crossAge < crossTicks ? previous : clip;
    }

    /** 0 while the outgoing clip is all you see, up to 1 once the incoming one owns the pose. */
    public float crossfade(float partialTick) {
        if (crossTicks <= 0) {
            return 1f;
        }
        // Cosine ease. With crossTicks 3, crossAge 1 and partialTick 0.5, t is 0.5 and the result
        // is 0.5.
        return 0.5f - 0.5f * Mth.cos(Mth.clamp((crossAge + partialTick) / crossTicks, 0f, 1f) * (float) Math.PI);
    }

    /** The clip's weight at the partial tick, smoothstepped. */
    public float weight(float partialTick) {
        float w = Mth.lerp(partialTick, weightO, weight);
        // Smoothstep: w 0.5 stays 0.5, and w 0.25 becomes 0.15625.
        return w * w * (3f - 2f * w);
    }

    /**
     * The amount a bone is shown by. Arm bones are lowered by how far that arm is released, so the
     * arm falls back toward vanilla.
     */
    private float boneWeight(String bone, float partialTick) {
        float w = weight(partialTick);
        // Only these two bone names are treated as arms. Every other bone gets the plain clip
        // weight.
        int arm = "right_arm".equals(bone) ? RIGHT : "left_arm".equals(bone) ? LEFT : -1;
        if (arm < 0) {
            return w;
        }
        float release = Mth.lerp(partialTick, releaseO[arm], this.release[arm]);
        // Release is smoothstepped too. Release 1 zeroes the arm, giving it wholly to vanilla, and
        // release 0.5 halves the clip weight on it.
        return w * (1f - release * release * (3f - 2f * release));
    }
}
