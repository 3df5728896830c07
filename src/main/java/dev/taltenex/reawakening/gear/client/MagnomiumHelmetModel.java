package dev.taltenex.reawakening.gear.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Magnomium helmet model: a cap, back plate, cheek guards, crest, brow,
 * side fins, jaw pieces and a forehead gem, all parented to the head.
 */
public class MagnomiumHelmetModel extends HumanoidModel<LivingEntity> {

    /**
     * registerLayers and bakeLayer both look up this key. If they differ, baking finds no layer
     * definition.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("reawakening", "magnomium_helmet"), "main");

    public MagnomiumHelmetModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createLayer() {
        // createMesh supplies every humanoid part that the HumanoidModel constructor looks up.
        // Head and hat are replaced below rather than removed, so the constructor still finds
        // them.
        MeshDefinition mesh = HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F);
        PartDefinition root = mesh.getRoot();

        // All helmet geometry parents to the vanilla head so it tracks look direction.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);

        // crown cap just above the head
        head.addOrReplaceChild("cap", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 2.0F, 8.0F, new CubeDeformation(0.75F)),
                PartPose.ZERO);

        // back of helm — covers the rear of the skull (toward +Z)
        head.addOrReplaceChild("back", CubeListBuilder.create()
                .texOffs(0, 11).addBox(-4.0F, -6.0F, 0.0F, 8.0F, 6.0F, 4.0F, new CubeDeformation(0.75F)),
                PartPose.ZERO);

        // cheek guards — slim plates down each side of the face
        head.addOrReplaceChild("cheek_left", CubeListBuilder.create()
                .texOffs(24, 11).addBox(3.5F, -6.0F, -4.0F, 1.0F, 7.0F, 4.0F, new CubeDeformation(0.5F)),
                PartPose.ZERO);
        // Right-side parts mirror the left on X. The left cheek spans 3.5 to 4.5 and this one
        // spans -4.5 to -3.5. The 0.5 deformation grows it to -5 to -3.
        head.addOrReplaceChild("cheek_right", CubeListBuilder.create()
                .texOffs(34, 11).addBox(-4.5F, -6.0F, -4.0F, 1.0F, 7.0F, 4.0F, new CubeDeformation(0.5F)),
                PartPose.ZERO);

        // top crest — narrow ridge running front-to-back
        head.addOrReplaceChild("crest", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-0.5F, -10.0F, -4.0F, 1.0F, 2.0F, 8.0F, CubeDeformation.NONE),
                PartPose.ZERO);

        // brow — thin band across the front of the helm
        head.addOrReplaceChild("brow", CubeListBuilder.create()
                .texOffs(18, 22).addBox(-4.0F, -6.0F, -4.0F, 8.0F, 1.0F, 1.0F, new CubeDeformation(0.8F)),
                PartPose.ZERO);

        // side fins — rising past each temple
        head.addOrReplaceChild("fin_left", CubeListBuilder.create()
                .texOffs(40, 22).addBox(4.25F, -9.0F, -1.0F, 1.0F, 4.0F, 2.0F, new CubeDeformation(0.25F)),
                PartPose.ZERO);
        head.addOrReplaceChild("fin_right", CubeListBuilder.create()
                .texOffs(46, 22).addBox(-5.25F, -9.0F, -1.0F, 1.0F, 4.0F, 2.0F, new CubeDeformation(0.25F)),
                PartPose.ZERO);

        // jaw pieces — small blocks at the lower front corners of the face
        head.addOrReplaceChild("jaw_left", CubeListBuilder.create()
                .texOffs(32, 0).addBox(3.5F, 1.0F, -4.5F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.25F)),
                PartPose.ZERO);
        head.addOrReplaceChild("jaw_right", CubeListBuilder.create()
                .texOffs(38, 0).addBox(-4.5F, 1.0F, -4.5F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.25F)),
                PartPose.ZERO);

        // small forehead gem
        head.addOrReplaceChild("gem", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-0.5F, -6.0F, -5.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.1F)),
                PartPose.ZERO);

        // Suppress the vanilla hat cube so no second floating cap is drawn.
        root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);

        // Every texOffs region must fit this 64x64 texture. A box uses 2*(depth+width) by
        // depth+height texels. The 8x2x8 cap at (0,0) fills 32x10, so back starts at row 11. Back
        // (8x6x4) fills 24x10 and ends at row 21, just before the crest at row 22. Resizing any
        // box means rechecking its neighbours' offsets.
        return LayerDefinition.create(mesh, 64, 64);
    }
}
