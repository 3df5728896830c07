package dev.taltenex.reawakening.hv.client.elder;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * A beard, built from boxes: a moustache across the upper lip, whiskers down the cheeks, a
 * short chin curtain, and a long beard with a tapering tip. Box-space, 1 unit = 1 pixel of the
 * head it sits on.
 *
 * <p>Everything hangs off the head and moves with it through the layer's pose transform:
 * nodding nods the beard, turning turns it.
 */
final class ElderBeardModel {

    private ElderBeardModel() {
    }

    /**
     * Builds a new part tree on every call, so callers should bake once and keep the result.
     */
    static ModelPart bake() {
        MeshDefinition mesh = new MeshDefinition();
        // The root sits at the head's origin, because the layer applies the head transform before
        // rendering. PartPose.ZERO parts therefore stay in head space. Child rotations add up: the
        // tip's +0.35 rad on the long beard's -0.55 leaves it at -0.20 rad relative to the head.
        PartDefinition root = mesh.getRoot();
        CubeDeformation none = CubeDeformation.NONE;

        // The head model's faces: -4 is the left cheek, +4 the right, -6 the crown side of the
        // cheeks, 0 the chin, and Z runs from the back of the head (+Z) to the nose (-Z).

        // Moustache — two patches across the upper lip.
        root.addOrReplaceChild("moustache", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0f, -3.0f, -4.6f, 3.0f, 1.5f, 0.6f, none)
                        .texOffs(0, 4).addBox(1.0f, -3.0f, -4.6f, 3.0f, 1.5f, 0.6f, none),
                PartPose.ZERO);
        // Sideburns, running down the cheeks to the corners of the jaw.
        root.addOrReplaceChild("whiskers", CubeListBuilder.create()
                        .texOffs(16, 0).addBox(-4.6f, -6.0f, -4.2f, 0.6f, 6.0f, 3.0f, none)
                        .texOffs(24, 0).addBox(4.0f, -6.0f, -4.2f, 0.6f, 6.0f, 3.0f, none),
                PartPose.ZERO);
        // Chin — the curtain under the jaw that the long hair hangs off.
        root.addOrReplaceChild("chin", CubeListBuilder.create()
                        .texOffs(0, 12).addBox(-4.3f, -1.5f, -4.7f, 8.6f, 3.5f, 1.4f, none),
                PartPose.ZERO);
        // The beard proper, and the tuft at its tip. The tip is a child part, so it rides the
        // beard's own rotation and adds its own curve on top.
        root.addOrReplaceChild("long", CubeListBuilder.create()
                        .texOffs(0, 20).addBox(-3.5f, 0.0f, -1.4f, 7.0f, 6.0f, 1.4f, none),
                PartPose.offsetAndRotation(0.0f, 1.5f, -4.4f, -0.55f, 0.0f, 0.0f))
                .addOrReplaceChild("tip", CubeListBuilder.create()
                                .texOffs(0, 30).addBox(-2.5f, 0.0f, -1.3f, 5.0f, 3.0f, 1.3f, none)
                                .texOffs(0, 36).addBox(-1.5f, 3.0f, -1.2f, 3.0f, 2.0f, 1.2f, none)
                                .texOffs(0, 42).addBox(-0.5f, 5.0f, -1.0f, 1.0f, 1.0f, 1.0f, none),
                        PartPose.offsetAndRotation(0.0f, 5.8f, 0.0f, 0.35f, 0.0f, 0.0f));

        // The texOffs coordinates are measured against this 64x64 size, so every box's unwrap must
        // fit inside it. For example, the tip's last box at (0,42) with size 1x1x1 ends by row 44.
        return LayerDefinition.create(mesh, 64, 64).bakeRoot();
    }
}
