// Stand-in for Minecraft 1.21.1: PlayerModel, written from how reAwakening calls it.
package net.minecraft.client.model;

import com.zigythebird.playeranim.accessors.IAnimatedPlayer;
import com.zigythebird.playeranim.animation.PlayerAnimManager;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

/**
 * The humanoid plus the second skin layer (sleeves, pants, jacket), ears and cape; slim arms are 3 px wide. An
 * animated client player's active PlayerAnimationLib layers turn its parts further.
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;
    public final ModelPart jacket;
    private final ModelPart cloak;
    private final ModelPart ear;
    /**
     * Minecraft also uses this in translateToHand, shifting slim arms half a pixel for held items;
     * here only slim() reads it.
     */
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root, RenderType::entityTranslucent);
        this.slim = slim;
        this.ear = root.getChild("ear");
        this.cloak = root.getChild("cloak");
        this.leftSleeve = root.getChild("left_sleeve");
        this.rightSleeve = root.getChild("right_sleeve");
        this.leftPants = root.getChild("left_pants");
        this.rightPants = root.getChild("right_pants");
        this.jacket = root.getChild("jacket");
    }

    public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(grow, 0.0F);
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("ear", CubeListBuilder.create().texOffs(24, 0).addBox(-3, -6, -1, 6, 6, 1, grow), PartPose.ZERO);
        root.addOrReplaceChild("cloak", CubeListBuilder.create().texOffs(0, 0).addBox(-5, 0, -1, 10, 16, 1, grow), PartPose.ZERO);
        float arm = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2.0F;
        CubeDeformation outer = grow.extend(0.25F);
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, arm, 12, 4, grow), PartPose.offset(5, armY, 0));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(1 - arm, -2, -2, arm, 12, 4, grow), PartPose.offset(-5, armY, 0));
        root.addOrReplaceChild("left_sleeve", CubeListBuilder.create().texOffs(48, 48).addBox(-1, -2, -2, arm, 12, 4, outer), PartPose.offset(5, armY, 0));
        root.addOrReplaceChild("right_sleeve", CubeListBuilder.create().texOffs(40, 32).addBox(1 - arm, -2, -2, arm, 12, 4, outer), PartPose.offset(-5, armY, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(1.9F, 12, 0));
        root.addOrReplaceChild("left_pants", CubeListBuilder.create().texOffs(0, 48).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.offset(1.9F, 12, 0));
        root.addOrReplaceChild("right_pants", CubeListBuilder.create().texOffs(0, 32).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.offset(-1.9F, 12, 0));
        root.addOrReplaceChild("jacket", CubeListBuilder.create().texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        return mesh;
    }

    public boolean slim() {
        return slim;
    }

    @Override
    protected List<ModelPart> parts() {
        List<ModelPart> all = new ArrayList<>(super.parts());
        all.addAll(List.of(leftPants, rightPants, leftSleeve, rightSleeve, jacket));
        return all;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (entity instanceof IAnimatedPlayer animated) animate(animated.playerAnimLib$getAnimManager());
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        // Minecraft also moves the cloak here according to crouching and chest armor; this stub
        // never moves it.
        jacket.copyFrom(body);
    }

    /** PlayerAnimationLib's part (its mixin): an active animation turns each bone's model part further. */
    private void animate(PlayerAnimManager manager) {
        if (manager == null || !manager.isActive()) return;
        Minecraft mc = Minecraft.getInstance();
        manager.setupAnim(new AnimationData(mc == null ? 1F : mc.getTimer().getGameTimeDeltaPartialTick(false)));
        ModelPart[] parts = {head, body, rightArm, leftArm, rightLeg, leftLeg};
        String[] bones = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
        for (int i = 0; i < parts.length; i++) {
            PlayerAnimBone bone = manager.get3DTransform(new PlayerAnimBone(bones[i]));
            // Only rotations are added; PlayerAnimationLib also applies each bone's position and
            // scale to the part.
            parts[i].xRot += bone.rotX;
            parts[i].yRot += bone.rotY;
            parts[i].zRot += bone.rotZ;
        }
    }

    @Override
    public void setAllVisible(boolean visible) {
        super.setAllVisible(visible);
        leftSleeve.visible = rightSleeve.visible = leftPants.visible = rightPants.visible = jacket.visible = visible;
        cloak.visible = ear.visible = visible;
    }
}
