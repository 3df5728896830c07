/*
 * Turns GreatswordShape.CUBES into a layer definition and keeps the baked result in a static slot.
 * Each row supplies the box origin and size (0 to 5), texture offset (6 and 7), part offset (8 to
 * 10), rotation in degrees (11 to 13) and an emissive flag (14). Rows whose flag is above 0.5 go
 * under "glow" and are inflated by 0.2; the rest go under "metal" with no inflation. Callers store
 * the baked part with baked(ModelPart) and read it back with model().
 */
package dev.taltenex.reawakening.surfer.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Greatsword model built from {@link GreatswordShape#CUBES}: each cube goes
 * under either the "metal" or the "glow" part; glow cubes are slightly
 * inflated.
 */
final class BladeModel {
    static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_greatsword"), "main");

    static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("reawakening",
            "textures/entity/surfer/greatsword.png");

    /**
     * Static, so there is one shared part for every caller; model() returns null until
     * baked(ModelPart) has stored it.
     */
    private static ModelPart baked;

    private BladeModel() {}

    static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition metal = root.addOrReplaceChild("metal", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition glow = root.addOrReplaceChild("glow", CubeListBuilder.create(), PartPose.ZERO);

        float[][] cubes = GreatswordShape.CUBES;
        for (int i = 0; i < cubes.length; i++) {
            float[] c = cubes[i];
            // The flag is a float, so 0.5 is the split: 1.0 goes to glow and 0.0 to metal.
            boolean emissive = c[14] > 0.5F;
            CubeListBuilder box = CubeListBuilder.create()
                    .texOffs((int) c[6], (int) c[7])
                    .addBox(c[0], c[1], c[2], c[3], c[4], c[5],
                            emissive ? new CubeDeformation(0.2F) : CubeDeformation.NONE);
            // Rotations are stored in degrees and converted here because PartPose takes radians.
            // Naming each child "c" plus its index gives unique names, so addOrReplaceChild never
            // overwrites an earlier cube.
            PartPose pose = PartPose.offsetAndRotation(c[8], c[9], c[10],
                    c[11] * Mth.DEG_TO_RAD, c[12] * Mth.DEG_TO_RAD, c[13] * Mth.DEG_TO_RAD);
            (emissive ? glow : metal).addOrReplaceChild("c" + i, box, pose);
        }
        // The texture offsets in CUBES are laid out against this 128 by 128 size.
        return LayerDefinition.create(mesh, 128, 128);
    }

    static void baked(ModelPart baked) {
        BladeModel.baked = baked;
    }

    /** Null until baked. */
    static ModelPart model() {
        return baked;
    }
}
