/*
 * Poses the parademon's overlay parts (front and hind wings, a pair of jaws, antennae and claws)
 * on top of a humanoid base pose. The constructor looks each pair up by a "right"/"left" name
 * prefix and stores it at index 0 or 1. The head, body and limb transforms are set only by sync,
 * which copies them from a humanoid model, while setupAnim touches only the overlay children. Each
 * frame it resets those children and adds mirrored offsets from the age clock, a ParademonDashPose
 * array and the attack swing.
 */
package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Parademon overlay parts: a split jaw and antennae on the head, claws on each arm, and two pairs
 * of wings on the body. The base limbs take their pose from the humanoid model through
 * {@link #sync}.
 */
public class ParademonWingsModel extends HierarchicalModel<ParademonEntity> {

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    /**
     * Each pair array holds the right-side part at index 0 and the left-side part at index 1.
     */
    private final ModelPart[] wing = new ModelPart[2];
    private final ModelPart[] hind = new ModelPart[2];
    private final ModelPart[] jaw = new ModelPart[2];
    private final ModelPart[] antenna = new ModelPart[2];
    private final ModelPart[] claws = new ModelPart[2];

    public ParademonWingsModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        String[] sides = {"right", "left"};
        for (int i = 0; i < 2; i++) {
            String s = sides[i];
            wing[i] = body.getChild(s + "_wing");
            hind[i] = body.getChild(s + "_hind");
            jaw[i] = head.getChild(s + "_jaw");
            antenna[i] = head.getChild(s + "_antenna");
            // Claws are children of the matching arm, so they follow whatever arm pose sync copied
            // in.
            claws[i] = (i == 0 ? rightArm : leftArm).getChild(s + "_claws");
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /** Copies the humanoid base pose onto this model's head, body and limbs. */
    public void sync(HumanoidModel<ParademonEntity> human) {
        head.copyFrom(human.head);
        body.copyFrom(human.body);
        rightArm.copyFrom(human.rightArm);
        leftArm.copyFrom(human.leftArm);
        rightLeg.copyFrom(human.rightLeg);
        leftLeg.copyFrom(human.leftLeg);
    }

    @Override
    public void setupAnim(ParademonEntity e, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // ageInTicks minus tickCount leaves only the partial-tick fraction, so the dash pose is
        // sampled between ticks.
        float[] dash = ParademonDashPose.of(e, ageInTicks - e.tickCount);
        float flap = dash[ParademonDashPose.BEAT];
        float bank = Mth.sin(ageInTicks * 3.1F) * 0.09F * dash[ParademonDashPose.QUIVER];
        // Stays 0 while no attack swing is running, so the lunge terms below have no effect.
        float lunge = (attackTime > 0.0F) ? ParademonAnim.env(attackTime, 0.3F, 0.45F, 1.0F) : 0.0F;

        for (int i = 0; i < 2; i++) {
            // Flipping the sign for the left side makes both sides open and close symmetrically
            // instead of turning the same way.
            float mirror = (i == 0) ? 1.0F : -1.0F;
            ModelPart[] all = {wing[i], hind[i], jaw[i], claws[i]};
            // The offsets below are added with +=, so without this reset they would pile up from
            // one frame to the next.
            for (ModelPart p : all) p.resetPose();
            // getAllParts covers the antenna and all of its descendants, so the whole chain
            // returns to its default pose.
            antenna[i].getAllParts().forEach(ModelPart::resetPose);

            float beat = Mth.sin(ageInTicks * 0.55F);
            // The hind wings lag the front ones by 0.9 rad, which is about 1.6 ticks at 0.55 rad
            // per tick.
            float beat2 = Mth.sin(ageInTicks * 0.55F - 0.9F);
            wing[i].yRot += mirror * (beat * 0.55F * flap + dash[ParademonDashPose.SWEEP]);
            wing[i].zRot += mirror * (Mth.cos(ageInTicks * 0.55F) * 0.2F * flap + dash[ParademonDashPose.SPREAD] + bank + 0.35F * lunge);
            hind[i].yRot += mirror * (beat2 * 0.45F * flap + dash[ParademonDashPose.SWEEP] * 0.85F);
            // bank is subtracted here but added on the front wing, so the two pairs tilt in
            // opposite directions.
            hind[i].zRot += mirror * (Mth.cos(ageInTicks * 0.55F - 0.9F) * 0.15F * flap + dash[ParademonDashPose.SPREAD] * 0.75F - bank);

            // The idle gape swings between 0 and 0.16 rad, with the phase shifted by i so the two
            // jaws move out of step. The twitch is seeded per entity and side.
            float gape = 0.08F + 0.08F * Mth.sin(ageInTicks * 0.27F + i)
                    + ParademonAnim.twitch(ageInTicks, 33.0F, e.getId() + i) * 0.3F;
            jaw[i].yRot += mirror * (gape + dash[ParademonDashPose.JAW] + 0.4F * lunge);

            // The x tilt is not mirrored, so both antennae nod the same way and fold back by 0.6
            // rad per unit of DASH.
            antenna[i].xRot += Mth.sin(ageInTicks * 0.17F + i * 1.3F) * 0.1F - 0.6F * dash[ParademonDashPose.DASH];
            antenna[i].zRot += mirror * Mth.sin(ageInTicks * 0.11F + i) * 0.08F;

            // Claws take the larger of the dash claw value and the lunge, so one never adds onto
            // the other.
            claws[i].xRot -= 0.7F * Math.max(dash[ParademonDashPose.CLAW], lunge);
        }
    }
}
