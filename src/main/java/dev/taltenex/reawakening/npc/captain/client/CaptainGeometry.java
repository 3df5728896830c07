package dev.taltenex.reawakening.npc.captain.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The Pillager Captain's layer definition: an illager on the 64x64 illager skin layout of
 * {@code pillager_captain.png}. The {@code waist} pivots at the hips, so leans and twists of
 * {@code body} bend the figure there; head, arms and legs hang off {@code body}. As the
 * model's class doc says, the {@code left}-named parts sit on the figure's right (-x).
 */
final class CaptainGeometry {

    /** Height of the hips above the feet, in model pixels. */
    private static final float HIPS = 12f;
    /** Height of the torso from the hips to the neck. */
    private static final float TORSO = 12f;

    private CaptainGeometry() {
    }

    static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The waist holds no boxes. It only sets the pivot 12 pixels down from the origin, so
        // rotating body bends the figure at the hips.
        PartDefinition waist = root.addOrReplaceChild("waist", CubeListBuilder.create(),
            PartPose.offset(0f, HIPS, 0f));
        // Torso, with the long coat over it reaching down past the knees.
        PartDefinition body = waist.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 20).addBox(-4f, -TORSO, -3f, 8, 12, 6)
                .texOffs(0, 38).addBox(-4f, -TORSO, -3f, 8, 20, 6, new CubeDeformation(0.5f)),
            PartPose.ZERO);
        // Model y grows downward, so the body's boxes run from the hips at 0 up to the neck at
        // -TORSO. The head rises 10 pixels from the neck.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4f, -10f, -4f, 8, 10, 8),
            PartPose.offset(0f, -TORSO, 0f));
        head.addOrReplaceChild("nose", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-1f, -1f, -6f, 2, 4, 2),
            PartPose.offset(0f, -2f, 0f));
        // The arms pivot 2 pixels below the neck and share one texture region. The +x arm mirrors
        // it.
        body.addOrReplaceChild("leftarm", CubeListBuilder.create()
                .texOffs(40, 46).addBox(-3f, -2f, -2f, 4, 12, 4),
            PartPose.offset(-5f, 2f - TORSO, 0f));
        body.addOrReplaceChild("rightarm", CubeListBuilder.create()
                .texOffs(40, 46).mirror().addBox(-1f, -2f, -2f, 4, 12, 4),
            PartPose.offset(5f, 2f - TORSO, 0f));
        // The legs hang from body at the hips and are 12 long, so with HIPS at 12 the feet reach y
        // 24. As children of body they lean with it.
        body.addOrReplaceChild("leftLeg", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-2f, 0f, -2f, 4, 12, 4),
            PartPose.offset(-2f, 0f, 0f));
        body.addOrReplaceChild("rightLeg", CubeListBuilder.create()
                .texOffs(0, 22).mirror().addBox(-2f, 0f, -2f, 4, 12, 4),
            PartPose.offset(2f, 0f, 0f));
        return LayerDefinition.create(mesh, 64, 64);
    }
}
