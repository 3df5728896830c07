package dev.taltenex.reawakening.surfer.client;

import com.zigythebird.playeranimcore.animation.layered.modifier.AdjustmentModifier;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import com.zigythebird.playeranimcore.math.Vec3f;

import dev.taltenex.reawakening.surfer.client.anim.ClipLayer;

import java.util.Optional;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * Aims the firing surfer's arms.
 *
 * <p>While the beam clip plays, the right arm is pointed along the look direction
 * (shoulder pitch + yaw derived from the look vector). Under other clips both shoulders
 * counter the flight figure's body yaw so the arms keep their heading.
 *
 * <p>Third person only.
 */
final class BeamAim {

    /** Rest pitch subtracted from the computed shoulder pitch. */
    private static final float BEAM_ARM_X = -1.5707964F;
    /**
     * This clamps head yaw relative to the body so the aimed arm never turns past 75° either way.
     */
    private static final float MAX_YAW = 1.3089969F; // 75°

    private BeamAim() {
    }

    static Optional<AdjustmentModifier.PartModifier> bone(String bone, AbstractClientPlayer player,
                                       ClipLayer slot, float partialTick) {
        // Only the two shoulders are aimed; the layer must hold a clip.
        boolean aimedArm = "right_arm".equals(bone) || "left_arm".equals(bone);
        // Only the two shoulders are adjusted, only while a clip plays, and never during the
        // first-person pass.
        if (slot.clip() == null || !aimedArm || FirstPersonMode.isFirstPersonPass()) {
            return Optional.empty();
        }
        PlayerAnimBone body = figure(player);
        if (SurferAnimations.BEAM.equals(slot.clip())) {
            // Beam clip: aim the right arm, leave the left arm to the clip.
            return "right_arm".equals(bone)
                    ? Optional.of(aim(player, body, partialTick)) : Optional.empty();
        }
        // Other clips: counter-yaw both shoulders against flight's body yaw — nothing when
        // not flying.
        if (body == null || Math.abs(body.getRotY()) < 0.001F) {
            return Optional.empty();
        }
        return Optional.of(new AdjustmentModifier.PartModifier(new Vec3f(0.0F, -body.getRotY(), 0.0F), Vec3f.ZERO));
    }

    /** The live flight figure's body transform. Null when the flight layer is inactive. */
    private static PlayerAnimBone figure(AbstractClientPlayer player) {
        ClipLayer slot = SurferAnimations.flight(player);
        return (slot == null || !slot.isActive())
                ? null : slot.get3DTransform(new PlayerAnimBone("body"));
    }

    /** Shoulder offsets that aim the arm straight along the look vector. */
    private static AdjustmentModifier.PartModifier aim(AbstractClientPlayer player, PlayerAnimBone body,
                                    float partialTick) {
        // Head yaw relative to the body (clamped) and view pitch give the look direction,
        // which is then rotated into the flight body's local frame.
        float yaw = Mth.clamp(Mth.wrapDegrees(
                Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot)
                        - Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot)) * Mth.DEG_TO_RAD,
                -MAX_YAW, MAX_YAW);
        float pitch = player.getViewXRot(partialTick) * Mth.DEG_TO_RAD;
        Vector3f look = new Vector3f(
                -Mth.sin(yaw) * Mth.cos(pitch),
                Mth.sin(pitch),
                -Mth.cos(yaw) * Mth.cos(pitch));
        if (body != null) {
            // A rotation matrix's transpose is its inverse. This takes the look vector out of
            // world-relative space into the flight body's local frame.
            new Matrix3f().rotationZYX(body.getRotZ(), body.getRotY(), body.getRotX())
                    .transpose().transform(look);
        }

        // Shoulder pitch and yaw that point the arm along the look vector.
        float rotX = -(float) Math.acos(Mth.clamp(look.y, -1.0F, 1.0F));
        float sin = Mth.sin(rotX);
        // When sin is near zero the arm points straight up or down, so yaw is undefined. Using 0
        // here avoids dividing by zero.
        float rotY = Math.abs(sin) < 0.0001F
                ? 0.0F : (float) Math.atan2(look.x / sin, look.z / sin);
        return new AdjustmentModifier.PartModifier(new Vec3f(rotX - BEAM_ARM_X, rotY, 0.0F), Vec3f.ZERO);
    }
}
