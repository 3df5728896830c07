/*
 * Builds the board mesh as one part named "board" with one box per SEGMENTS row. Every box is 2
 * pixels thick, sits at DECK_Y and is centred on x. Half-widths shrink from 7 in the middle to 1
 * at z -25. The tip rows are shifted by their yRaise, and the texture is 128 by 64.
 */
package dev.taltenex.reawakening.surfer.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The board as a row of flat boxes along z, narrowing toward one end.
 */
final class SurfBoardModel {
    static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_board"), "main");
    static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/surfer/board.png");

    /**
     * BoardGlow also divides by these to compute its UVs, so they must match the board texture.
     */
    static final int TEX_W = 128, TEX_H = 64;
    /**
     * A box with no raise spans y 24 to 26.
     */
    static final float DECK_Y = 24.0F, THICK = 2.0F;

    /** {zStart, zEnd, halfWidth, yRaise, u, v} per segment. */
    private static final int[][] SEGMENTS = {
            {14, 16, 5, 0, 28, 31},
            {12, 14, 6, 0, 0, 31},
            {2, 12, 7, 0, 0, 0},
            {-8, 2, 7, 0, 0, 12},
            {-13, -8, 6, 0, 0, 24},
            {-17, -13, 5, 0, 34, 24},
            {-20, -17, 4, 1, 0, 36},
            {-22, -20, 3, 1, 22, 36},
            {-24, -22, 2, 2, 38, 36},
            {-25, -24, 1, 3, 50, 36},
    };

    private SurfBoardModel() {}

    static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        CubeListBuilder cubes = CubeListBuilder.create();
        // Take row {-8, 2, 7, 0, 0, 12}: it gives a box at x -7, width 14, y 24, z -8, depth 10,
        // textured from (0, 12). The tip row {-25, -24, 1, 3, 50, 36} gives y 21, width 2 and
        // depth 1. Model y grows downward, so subtracting the raise lifts the box.
        for (int[] band : SEGMENTS) {
            int half = band[2], drop = band[3];
            cubes.texOffs(band[4], band[5]).addBox(
                    -half,
                    DECK_Y - drop,
                    band[0],
                    half * 2,
                    THICK,
                    band[1] - band[0]);
        }
        // All segments live in a single part, so one render call draws the whole board.
        mesh.getRoot().addOrReplaceChild("board", cubes, PartPose.ZERO);
        return LayerDefinition.create(mesh, TEX_W, TEX_H);
    }
}
