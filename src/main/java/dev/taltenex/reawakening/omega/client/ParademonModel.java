package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The flying, wasp-like Parademon. Constant motion is additive on top of the
 * baked pose (phase-offset per side); attacks are applied by
 * {@link ParademonFlyAttack}.
 */
public class ParademonModel extends HierarchicalModel<ParademonEntity> {
    private static final float DEG = Mth.DEG_TO_RAD;

    private final ModelPart root;
    final ModelPart body;
    final ModelPart head;
    final ModelPart abdomen, abdomenMid, abdomenTip, stinger;
    final Side right, left;

    /** One side's parts, fetched once from the baked model. */
    static final class Side {
        final float s; // +1 right, -1 left
        final ModelPart antenna, mandible;
        final ModelPart arm, fore, hand, talon, talonIn;
        final ModelPart leg, shin, foot;
        final ModelPart wing, hind;

        /**
         * Each child is looked up under its parent, so the baked geometry must keep these names
         * and the arm > fore > hand > talon and leg > shin > foot nesting.
         */
        Side(ModelPart body, ModelPart head, String side, float sign) {
            this.s = sign;
            antenna = head.getChild(side + "_antenna");
            mandible = head.getChild(side + "_mandible");
            arm = body.getChild(side + "_arm");
            fore = arm.getChild(side + "_fore");
            hand = fore.getChild(side + "_hand");
            talon = hand.getChild(side + "_talon");
            talonIn = hand.getChild(side + "_talon_in");
            leg = body.getChild(side + "_leg");
            shin = leg.getChild(side + "_shin");
            foot = shin.getChild(side + "_foot");
            wing = body.getChild(side + "_wing");
            hind = body.getChild(side + "_hind");
        }
    }

    public ParademonModel(ModelPart root) {
        this.root = root;
        body = root.getChild("body");
        head = body.getChild("head");
        abdomen = body.getChild("abdomen");
        abdomenMid = abdomen.getChild("abdomen_mid");
        abdomenTip = abdomenMid.getChild("abdomen_tip");
        stinger = abdomenTip.getChild("stinger");
        right = new Side(body, head, "right", 1f);
        left = new Side(body, head, "left", -1f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ParademonEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Reset every part to its baked pose.
        root().getAllParts().forEach(ModelPart::resetPose);
        // The entity id seeds the twitches so neighbouring Parademons don't twitch in unison.
        int id = entity.getId();

        // Flying idle: a slow bob plus a forward tilt with movement.
        body.y += Mth.sin(ageInTicks * 0.16F) * 0.8F;
        // The tilt caps at 0.35 rad once limbSwingAmount reaches about 0.58.
        body.xRot += Math.min(0.35F, limbSwingAmount * 0.6F);

        // Searching head: turn toward the look target plus eased micro-glances.
        float glance = ParademonAnim.twitch(ageInTicks, 47F, id);
        // Yaw is assigned, replacing the baked head yaw, while pitch and roll add onto it. Even
        // and odd ids glance in opposite directions.
        head.yRot = netHeadYaw * DEG + glance * 0.35F * ((id & 1) == 0 ? 1 : -1);
        head.xRot += headPitch * DEG;
        head.zRot += ParademonAnim.twitch(ageInTicks, 61F, id + 3) * 0.3F;

        // Abdomen ripple, each segment lagging the previous one.
        float rip = ageInTicks * 0.18F;
        abdomen.xRot += Mth.sin(rip) * 0.08F;
        // Each segment lags the previous one by 0.6 rad of phase.
        abdomenMid.xRot += Mth.sin(rip - 0.6F) * 0.08F;
        abdomenTip.xRot += Mth.sin(rip - 1.2F) * 0.1F;
        stinger.xRot += Mth.sin(ageInTicks * 0.25F - 1.6F) * 0.15F
            + ParademonAnim.twitch(ageInTicks, 53F, id + 5) * 0.5F; // sting flick

        for (Side s : new Side[]{right, left}) {
            float sign = s.s;
            // A 1.3 rad offset keeps the two sides out of lockstep.
            float ph = sign > 0 ? 0F : 1.3F; // phase offset for the left side

            // Wings: fast buzz, opposite sides mirrored.
            s.wing.zRot += sign * (0.30F + Mth.sin(ageInTicks * 2.7F) * 0.75F);
            s.hind.zRot += sign * (0.25F + Mth.sin(ageInTicks * 2.7F + 1.7F) * 0.6F);

            // Antennae: independent sways plus eased twitches.
            int side = sign > 0 ? 1 : 2;
            s.antenna.xRot += Mth.sin(ageInTicks * 0.2F + ph) * 0.12F
                - ParademonAnim.twitch(ageInTicks, 37F, id + side) * 0.4F;
            s.antenna.zRot += sign * Mth.sin(ageInTicks * 0.13F + ph) * 0.1F;

            // Head mandibles: chewing, plus eased snaps.
            s.mandible.yRot += sign * (0.1F + 0.1F * Mth.sin(ageInTicks * 0.3F + ph)
                + ParademonAnim.twitch(ageInTicks, 29F, id + 7) * 0.35F);

            // Hand idle: talons pinch and relax, forearms sway — mirror-symmetric.
            float grip = 0.12F + 0.12F * Mth.sin(ageInTicks * 0.33F + ph);
            s.talon.zRot += sign * grip;
            // The inner talon turns opposite the outer one, so the pair pinches.
            s.talonIn.zRot -= sign * grip;
            s.fore.xRot += Mth.sin(ageInTicks * 0.33F + ph) * 0.12F;

            // Leg dangle.
            s.leg.xRot += Mth.sin(ageInTicks * 0.21F + ph * 1.5F) * 0.15F;
            // The shin and foot lag the thigh by 0.7 rad of phase per joint.
            s.shin.xRot += Mth.sin(ageInTicks * 0.21F + ph * 1.5F - 0.7F) * 0.12F;
            s.foot.xRot += Mth.sin(ageInTicks * 0.21F + ph * 1.5F - 1.4F) * 0.15F;
        }

        // The attack is applied last so it adds on top of all the idle motion.
        if (attackTime > 0.0F) {
            ParademonFlyAttack.apply(this, attackTime, ParademonAnim.pattern(entity));
        }
    }
}
