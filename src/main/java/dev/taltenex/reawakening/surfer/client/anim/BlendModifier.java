package dev.taltenex.reawakening.surfer.client.anim;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

/**
 * Mixes each bone between the pose that was already on it and the clip transform, instead of the
 * clip overwriting the bone outright. With weight 0 a bone keeps exactly what was on it; at 1 it
 * shows the clip on top.
 *
 * <p>{@code super.get3DTransform} applies the clip in place, so the bone is copied before that
 * call to have the pre-clip pose to mix against.
 */
final class BlendModifier extends AbstractModifier {
    /** Blend weight of a bone at a partial tick. */
    @FunctionalInterface
    interface Weights {
        float of(String bone, float partialTick);
    }

    private final Weights weights;

    /** The frame's partial tick, picked up in {@link #setupAnim} where the data arrives. */
    private float partial;

    BlendModifier(Weights weights) {
        this.weights = weights;
    }

    @Override
    public void setupAnim(AnimationData data) {
        super.setupAnim(data);
        partial = data.getPartialTick();
    }

    @Override
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        // At full weight the clip is the whole pose, so there is nothing to mix against: let the
        // clip carve the bone directly. At zero it is weightless: leave the bone untouched.
        float w = weights.of(bone.getName(), partial);
        // Near 0 or 1 the mix would look the same as the end value, so the bone copy is skipped
        // there.
        if (w >= 0.999f) {
            return super.get3DTransform(bone);
        }
        if (w <= 0.001f) {
            return bone;
        }
        // The copy must happen before the super call, which writes the clip into the bone in
        // place. Without it, the mix would blend the clip with itself.
        PlayerAnimBone clip = new PlayerAnimBone(bone.getName());
        clip.copyOtherBone(bone);
        super.get3DTransform(bone);
        // Weight 0.25, pre-clip rotX 0 and clip rotX 0.8 give 0 + 0.8 × 0.25 = 0.2.
        bone.positionX = mix(clip.positionX, bone.positionX, w);
        bone.positionY = mix(clip.positionY, bone.positionY, w);
        bone.positionZ = mix(clip.positionZ, bone.positionZ, w);
        bone.rotX = mix(clip.rotX, bone.rotX, w);
        bone.rotY = mix(clip.rotY, bone.rotY, w);
        bone.rotZ = mix(clip.rotZ, bone.rotZ, w);
        bone.scaleX = mix(clip.scaleX, bone.scaleX, w);
        bone.scaleY = mix(clip.scaleY, bone.scaleY, w);
        bone.scaleZ = mix(clip.scaleZ, bone.scaleZ, w);
        bone.bend = mix(clip.bend, bone.bend, w);
        return bone;
    }

    /**
     * Linear: t of 0 gives from, and t of 1 gives to.
     */
    private static float mix(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
