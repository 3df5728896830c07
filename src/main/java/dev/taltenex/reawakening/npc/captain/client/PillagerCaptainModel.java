package dev.taltenex.reawakening.npc.captain.client;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The Pillager Captain's body. A {@code waist} bone under the root owns {@code body} (with the
 * {@code head} → {@code nose} chain), and every limb hangs off {@code body}. The arm fields are
 * mirrored against the part names: {@link #rightArm} is the {@code "leftarm"} part and
 * {@link #leftArm} the {@code "rightarm"} part.
 *
 * <p>
 * {@link #setupAnim} layers idle, walk, head look and then the active skill pose.
 */
public final class PillagerCaptainModel extends HierarchicalModel<PoweredNpc> {

    private final ModelPart root;
    final ModelPart body;
    final ModelPart head;
    /** The {@code leftarm} model part (see class doc). */
    final ModelPart rightArm;
    /** The {@code rightarm} model part (see class doc). */
    final ModelPart leftArm;
    /**
     * Keys are the keyframe track bone names, so play() can skip names absent here.
     */
    private final Map<String, ModelPart> bones = new HashMap<>();

    public PillagerCaptainModel(ModelPart root) {
        this.root = root;
        ModelPart waist = root.getChild("waist");
        this.body = waist.getChild("body");
        this.head = body.getChild("head");
        // The field is deliberately crossed with the part name, per the class doc.
        this.rightArm = body.getChild("leftarm");
        this.leftArm = body.getChild("rightarm");

        bones.put("waist", waist);
        bones.put("body", body);
        bones.put("head", head);
        // A missing child fails construction here, while play() tolerates tracks naming bones
        // absent from the map.
        bones.put("nose", head.getChild("nose"));
        bones.put("leftLeg", body.getChild("leftLeg"));
        bones.put("rightLeg", body.getChild("rightLeg"));
        // Keyframe tracks address parts by their part names.
        bones.put("leftarm", rightArm);
        bones.put("rightarm", leftArm);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(PoweredNpc npc, float limbSwing, float limbSwingAmount,
        float ageInTicks, float netHeadYaw, float headPitch) {
        // Every layer below adds with +=. Without this reset, rotations would accumulate frame
        // after frame.
        root.getAllParts().forEach(ModelPart::resetPose);

        // Keyframes run first, then head look, then the skill pose. All are additive, so each
        // stacks on the rest.
        CaptainAnimation.idle(bones, ageInTicks);
        CaptainAnimation.walk(bones, limbSwing, limbSwingAmount);

        // Look angles arrive in degrees.
        head.yRot += netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot += headPitch * Mth.DEG_TO_RAD;

        // Partial tick of the current frame.
        float partialTick = ageInTicks - npc.tickCount;
        // Skill poses ride on top of the animated baseline.
        CaptainPoses.apply(this, npc.activeClip(), npc.clipAge(partialTick));
    }
}
