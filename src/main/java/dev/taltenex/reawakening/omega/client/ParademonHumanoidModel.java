package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

/**
 * The humanoid Parademon. The rig is the stock humanoid (body, head, four
 * limbs): subtle idle sways that fade out as the shared dash pose takes over,
 * plus a one-armed punch swing for attacks.
 */
public class ParademonHumanoidModel extends HumanoidModel<ParademonEntity> {
    private final ModelPart root;

    public ParademonHumanoidModel(ModelPart root) {
        super(root, RenderType::entityTranslucent);
        this.root = root;
    }

    @Override
    public void setupAnim(ParademonEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Every part goes back to its baked pose first because later steps add to it (p.y += bob
        // and the swing offsets). Without the reset those additions would pile up from frame to
        // frame.
        root.getAllParts().forEach(ModelPart::resetPose);
        // The shared pose-delta array; index 18 is the dash blend weight.
        float[] d = dev.taltenex.reawakening.omega.client.ParademonDashPose.of(entity, ageInTicks - entity.tickCount);
        float w = 1.0F - d[ParademonDashPose.DASH];   // idle strength, fading as the dash pose takes over
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD * w;     // idle gaze fades too
        head.xRot = headPitch * Mth.DEG_TO_RAD * w + d[ParademonDashPose.HEAD_X];

        // Subtle, mostly-symmetric idle sways.
        float slow = Mth.sin(ageInTicks * 0.11F);
        rightArm.xRot = -0.35F + Mth.sin(ageInTicks * 0.12F) * 0.06F + d[ParademonDashPose.R_ARM_X];
        rightArm.yRot = d[ParademonDashPose.R_ARM_Y];
        rightArm.zRot = 0.22F + d[ParademonDashPose.R_ARM_Z];
        leftArm.xRot = -0.35F + Mth.sin(ageInTicks * 0.12F + 1.0F) * 0.06F + d[ParademonDashPose.L_ARM_X];
        leftArm.yRot = d[ParademonDashPose.L_ARM_Y];
        leftArm.zRot = -0.22F + d[ParademonDashPose.L_ARM_Z];
        // Base bend of 0.25 plus up to 0.3 from walking. The cap is reached at limbSwingAmount
        // 0.6, giving 0.55.
        float leg = 0.25F + Math.min(0.3F, limbSwingAmount * 0.5F);
        rightLeg.xRot = leg + slow * 0.08F + d[ParademonDashPose.R_LEG_X];
        rightLeg.zRot = 0.07F + d[ParademonDashPose.R_LEG_Z];                    // stance splay
        // The extra 0.12 and the opposite-signed sway keep the legs out of lockstep.
        leftLeg.xRot = leg + 0.12F - slow * 0.08F + d[ParademonDashPose.L_LEG_X];
        leftLeg.zRot = -0.07F + d[ParademonDashPose.L_LEG_Z];

        // No punch swing while in dash phase 2.
        if (attackTime > 0.0F && entity.dashPhase() != ParademonDashPose.DASHING) {
            swing(attackTime, ParademonAnim.pattern(entity));
        }
        // Vertical idle float + overall body bob (weight fades as dash takes over).
        float bob = Mth.sin(ageInTicks * 0.14F) * 0.9F * w;
        for (ModelPart p : new ModelPart[] {head, hat, body, rightArm, leftArm, rightLeg, leftLeg}) p.y += bob;
        // The hat copies the head after the bob so it follows the head's final pose.
        hat.copyFrom(head);
    }

    // Punch: pattern 0 swings the right fist, any other pattern the left.
    private void swing(float t, int pattern) {
        // attackTime runs 0..1. These envelope breakpoints overlap between 0.3 and 0.45, so the
        // strike starts before the wind-up has ended.
        float up = ParademonAnim.env(t, 0f, 0.3f, 0.45f);
        float strike = ParademonAnim.env(t, 0.3f, 0.45f, 1f);
        if (pattern == 0) {
            body.yRot += 0.35F * up - 0.5F * strike;
            rightArm.xRot += -2.4F * up + -0.6F * strike;
            rightArm.zRot += 0.4F * up - 0.9F * strike;
            rightArm.yRot += -0.6F * strike;
            leftArm.xRot += 0.4F * up;
        } else {
            body.yRot += -0.4F * up + 0.6F * strike;
            leftArm.xRot += 0.6F * up - 1.9F * strike;
            leftArm.zRot += 0.6F * up - 0.5F * strike;
            leftArm.yRot += -0.8F * strike;
            rightArm.xRot += 0.3F * strike;
        }
        // Body twist carries the arms around the shoulder.
        float twist = body.yRot;
        // The shoulders stay on a radius of 5 around the body pivot. At twist 0 this gives x = -5
        // / +5 and z = 0, the stock shoulder positions.
        rightArm.z = Mth.sin(twist) * 5F; rightArm.x = -Mth.cos(twist) * 5F;
        leftArm.z = -Mth.sin(twist) * 5F; leftArm.x = Mth.cos(twist) * 5F;
        rightArm.yRot += twist; leftArm.yRot += twist;
    }
}
