package dev.taltenex.reawakening.npc.captain.client;

import dev.taltenex.reawakening.npc.captain.CaptainClips;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Procedural skill poses, driven by the time since the active clip started. Every pose layers
 * onto the idle baseline (it never resets the parts).
 *
 * <p>
 * Reach: {@code -1.55f} rad stretches an arm straight out in front.
 */
final class CaptainPoses {

    /** One forward jab's worth of arm rotation, radians. */
    private static final float REACH = -1.55f;

    private CaptainPoses() {
    }

    /**
     * A null skill leaves the baseline untouched. An unrecognised id also falls through with no
     * pose. All poses add onto the current rotations.
     */
    static void apply(PillagerCaptainModel model, ResourceLocation skill, float t) {
        if (skill == null) {
            return;
        }
        if (skill.equals(CaptainClips.JAB_R)) {
            jab(model, t, true);
        } else if (skill.equals(CaptainClips.JAB_L)) {
            jab(model, t, false);
        } else if (skill.equals(CaptainClips.HOOK)) {
            hook(model, t);
        } else if (skill.equals(CaptainClips.SLEDGE)) {
            sledgeRaise(model, t);
        } else if (skill.equals(CaptainClips.SLAM)) {
            sledgeSlam(model, t);
        } else if (skill.equals(CaptainClips.BARGE)) {
            barge(model, t);
        } else if (skill.equals(CaptainClips.REEL)) {
            reel(model, t);
        } else if (skill.equals(CaptainClips.GUARD)) {
            guard(model, t, 0f);
        } else if (skill.equals(CaptainClips.BLOCK_TOSS)) {
            blockToss(model, t);
        } else if (skill.equals(CaptainClips.TAUNT)) {
            // Taunt reuses guard with a ±0.12 rad bob, pushed in opposite directions on each arm.
            guard(model, t, Mth.sin(t * 1.3f) * 0.12f);
        }
    }

    /** A straight jab: wind back, punch forward, settle. */
    private static void jab(PillagerCaptainModel model, float t, boolean rightArm) {
        // Phases are: wind back to -0.25 by t=1.5, punch to 1 by t=3, hold until t=4, and ease
        // back to 0 by t=7. A swing of -0.25 tilts the arm back by 0.3875 rad.
        float swing;
        if (t < 1.5f) {
            swing = -0.25f * ease(t / 1.5f);
        } else if (t < 3f) {
            swing = Mth.lerp(ease((t - 1.5f) / 1.5f), -0.25f, 1f);
        } else if (t < 4f) {
            swing = 1f;
        } else {
            swing = 1f - ease((t - 4f) / 3f);
        }
        ModelPart puncher = rightArm ? model.rightArm : model.leftArm;
        puncher.xRot += REACH * swing;
        // Outward yaw applies only while swing is positive, so the wind-back has no sideways turn.
        puncher.yRot += (rightArm ? -0.25f : 0.25f) * Math.max(0f, swing);
        // Shoulder square to the punch.
        twist(model, (rightArm ? -0.35f : 0.35f) * swing);
    }

    /**
     * A swept hook: cock the arm out and high, arc it through the target, settle — the whole body
     * follows the arc.
     */
    private static void hook(PillagerCaptainModel model, float t) {
        float arc;
        float lean;
        // Phases are: cock from 0 to 6, sweep across from 6 to 8, and settle from 8 to 12.
        if (t < 6f) {
            float p = ease(t / 6f);
            arc = 0.55f * p; // up and back
            lean = 0.22f * p;
        } else if (t < 8f) {
            float p = ease((t - 6f) / 2f);
            arc = Mth.lerp(p, 0.55f, -2.7f); // sweep across the body
            lean = Mth.lerp(p, 0.22f, -0.15f);
        } else {
            float p = ease(Math.min(1f, (t - 8f) / 4f));
            arc = Mth.lerp(p, -2.7f, 0f);
            lean = Mth.lerp(p, -0.15f, 0f);
        }
        model.rightArm.xRot += arc;
        // This constant outward roll applies for the whole clip, independent of t.
        model.rightArm.zRot += 0.15f;
        lean(model, lean);
        twist(model, -0.2f * Math.min(1f, t / 6f));
    }

    /** Sledge raise: both fists up, the wind-up tell for the slam. */
    private static void sledgeRaise(PillagerCaptainModel model, float t) {
        float p = ease(Math.min(1f, t / 5f));
        both(model, -2.9f * p, 0.25f * p);
        lean(model, -0.12f * p);
    }

    /** Sledge slam: bring the raised fists crashing down, then recover. */
    private static void sledgeSlam(PillagerCaptainModel model, float t) {
        float up = ease(Math.min(1f, t / 2f));
        // The fists start at -2.9, sledgeRaise's end pose, so the clip handoff does not snap. They
        // come down by t=2, hold until t=4, then fade to rest by t=8.
        float slam = t < 4f ? 0f : ease(Math.min(1f, (t - 4f) / 4f));
        float arc = Mth.lerp(up, -2.9f, -0.6f) * (1f - slam);
        both(model, arc, 0.15f * (1f - slam));
        lean(model, Mth.lerp(up, -0.12f, 0.35f) * (1f - slam));
    }

    /** Barge: twist the shoulders, then drive the body forward into a shove. */
    private static void barge(PillagerCaptainModel model, float t) {
        float p = ease(Math.min(1f, t / 4f));
        twist(model, 0.6f * p);
        lean(model, 0.3f * p);
        model.rightArm.xRot += -0.7f * p;
        model.leftArm.xRot += -0.3f * p;
        model.leftArm.zRot += 0.25f * p;
    }

    /** Reel: thrust the right arm out, then pull it back in. */
    private static void reel(PillagerCaptainModel model, float t) {
        // The arm flies out over t=1 to 3 and holds until t=5. Over t=5 to 8 it is pulled in to
        // -0.8 rad and stays there.
        float fly = ease(Mth.clamp((t - 1f) / 2f, 0f, 1f));
        float reel = ease(Mth.clamp((t - 5f) / 3f, 0f, 1f));
        model.rightArm.xRot += Mth.lerp(reel, REACH * fly, -0.8f);
        twist(model, -0.3f * fly * (1f - reel));
        lean(model, -0.15f * reel);
    }

    /** Block toss: wind back, hurl the block in an arc, settle. */
    private static void blockToss(PillagerCaptainModel model, float t) {
        float arc;
        float lean;
        // Segments run 0–8, 8–14, 14–16 and 16–21. Each begins at the previous segment's end
        // value, so the arc is continuous.
        if (t < 8f) {
            float p = ease(t / 8f);
            arc = Mth.lerp(p, -0.4f, -2.9f); // wind up, back of the arc
            lean = Mth.lerp(p, 0.3f, -0.1f);
        } else if (t < 14f) {
            float p = ease((t - 8f) / 6f);
            arc = Mth.lerp(p, -2.9f, -3.2f); // drive over the top
            lean = Mth.lerp(p, -0.1f, -0.28f);
        } else if (t < 16f) {
            float p = ease((t - 14f) / 2f);
            arc = Mth.lerp(p, -3.2f, -1.2f); // release into the follow-through
            lean = Mth.lerp(p, -0.28f, 0.3f);
        } else {
            float p = ease(Math.min(1f, (t - 16f) / 5f));
            arc = Mth.lerp(p, -1.2f, 0f); // settle
            lean = Mth.lerp(p, 0.3f, 0f);
        }
        both(model, arc, 0.3f);
        lean(model, lean);
    }

    /** Guard / taunt: arms up, fists together in front; the taunt adds a slow bob. */
    private static void guard(PillagerCaptainModel model, float t, float bob) {
        // The guard ramps in over t=0 to 2, then holds.
        float p = ease(Math.min(1f, t / 2f));
        model.rightArm.xRot += (-1.75f + bob) * p;
        model.rightArm.yRot += -0.55f * p;
        model.leftArm.xRot += (-1.75f - bob) * p;
        model.leftArm.yRot += 0.55f * p;
    }

    /**
     * Roll is mirrored so both arms splay outward by the same amount.
     */
    private static void both(PillagerCaptainModel model, float xRot, float zRot) {
        model.rightArm.xRot += xRot;
        model.leftArm.xRot += xRot;
        model.rightArm.zRot += zRot;
        model.leftArm.zRot -= zRot;
    }

    /**
     * The head is a child of body, so subtracting the yaw keeps its facing while the torso turns.
     */
    private static void twist(PillagerCaptainModel model, float yaw) {
        model.body.yRot += yaw;
        model.head.yRot -= yaw;
    }

    /**
     * Likewise, the counter-pitch keeps the head level while the body leans.
     */
    private static void lean(PillagerCaptainModel model, float pitch) {
        model.body.xRot += pitch;
        model.head.xRot -= pitch;
    }

    /** smoothstep: eases in and out, so swings read like weight, not a linear slider. */
    private static float ease(float t) {
        float c = Mth.clamp(t, 0f, 1f);
        // ease(0.25) = 0.15625 and ease(0.5) = 0.5. Clamping lets callers pass ratios outside [0,
        // 1].
        return c * c * (3f - 2f * c);
    }
}
