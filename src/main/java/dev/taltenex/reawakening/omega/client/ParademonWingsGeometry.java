/*
 * Builds an overlay mesh whose root holds six cube-less carrier parts under the stock humanoid
 * part names (head, body, right_arm, left_arm, right_leg, left_leg), each pivoted where the
 * humanoid rig pivots it. Every visible cube is a child of one of these carriers, so posing a
 * carrier moves its jaws, antennae, wings or claws with it. Child rotations are in radians.
 */
package dev.taltenex.reawakening.omega.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds the humanoid Parademon's overlay layer on a 64x64 texture: a split jaw and segmented
 * antennae on the head, claws on each hand, and two pairs of wing sheets on the back. Head,
 * body and limbs are empty carriers pivoted exactly as the humanoid's, so the overlay follows
 * the body it is synced to.
 */
final class ParademonWingsGeometry {

	private ParademonWingsGeometry() {
	}

	static LayerDefinition create() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// ===== HEAD: mandible halves and two-segment antennae =====
		PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
		// The right half's box runs from x -1 to 0 and the left's from 0 to 1 about pivots at -2.5
		// and 2.5, so the halves sit 5 pixels apart. Both reach from z -4 to -7, out past the
		// humanoid head's front face at -4.
		head.addOrReplaceChild("right_jaw",
				CubeListBuilder.create().texOffs(0, 24).addBox(-1.0F, -0.5F, -3.0F, 1, 2, 3),
				PartPose.offset(-2.5F, -1.0F, -4.0F));
		head.addOrReplaceChild("left_jaw",
				CubeListBuilder.create().texOffs(8, 24).addBox(0.0F, -0.5F, -3.0F, 1, 2, 3),
				PartPose.offset(2.5F, -1.0F, -4.0F));
		// The pivot at y -8 is the top of the humanoid head. The two bases get opposite z
		// rotations (-0.30 and 0.30), so the pair splays out symmetrically.
		PartDefinition rightAntenna = head.addOrReplaceChild("right_antenna",
				CubeListBuilder.create().texOffs(40, 12).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
				PartPose.offsetAndRotation(-2.0F, -8.0F, -3.0F, -0.30F, 0.0F, -0.30F));
		// The tip pivots at y -6, the far end of its 6-long base, so it continues from there. Its
		// -0.60 x rotation adds to the base's tilt and bends the antenna further.
		rightAntenna.addOrReplaceChild("right_antenna_tip",
				CubeListBuilder.create().texOffs(48, 12).addBox(-0.5F, -4.0F, -0.5F, 1, 4, 1),
				PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, -0.60F, 0.0F, 0.0F));
		PartDefinition leftAntenna = head.addOrReplaceChild("left_antenna",
				CubeListBuilder.create().texOffs(44, 12).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
				PartPose.offsetAndRotation(2.0F, -8.0F, -3.0F, -0.30F, 0.0F, 0.30F));
		leftAntenna.addOrReplaceChild("left_antenna_tip",
				CubeListBuilder.create().texOffs(52, 12).addBox(-0.5F, -4.0F, -0.5F, 1, 4, 1),
				PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, -0.60F, 0.0F, 0.0F));

		// ===== BODY: fore and hind wing sheets, swept back =====
		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
		// Depth-0 boxes make flat sheets. The pivot at z 2 is the humanoid body's back face, and
		// the ±0.45 y rotations angle the two wings mirror-wise.
		body.addOrReplaceChild("right_wing",
				CubeListBuilder.create().texOffs(0, 0).addBox(-14.0F, -4.0F, 0.0F, 14, 12, 0),
				PartPose.offsetAndRotation(-1.5F, 2.0F, 2.0F, 0.0F, 0.45F, 0.0F));
		body.addOrReplaceChild("left_wing",
				CubeListBuilder.create().texOffs(28, 0).addBox(0.0F, -4.0F, 0.0F, 14, 12, 0),
				PartPose.offsetAndRotation(1.5F, 2.0F, 2.0F, 0.0F, -0.45F, 0.0F));
		// The hind pair sits lower, at y 6, and turns further, by 0.70, than the fore wings.
		body.addOrReplaceChild("right_hind",
				CubeListBuilder.create().texOffs(0, 12).addBox(-10.0F, -2.0F, 0.0F, 10, 9, 0),
				PartPose.offsetAndRotation(-1.5F, 6.0F, 2.0F, 0.0F, 0.70F, 0.0F));
		body.addOrReplaceChild("left_hind",
				CubeListBuilder.create().texOffs(20, 12).addBox(0.0F, -2.0F, 0.0F, 10, 9, 0),
				PartPose.offsetAndRotation(1.5F, 6.0F, 2.0F, 0.0F, -0.70F, 0.0F));

		// ===== ARMS: three claws past each hand =====
		PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create(),
				PartPose.offset(-5.0F, 2.0F, 0.0F));
		// y 10 is the lower end of the humanoid arm, whose box runs from -2 to 10. x -1 centres
		// the claws under the right arm's box (-3 to 1); the left uses +1.
		rightArm.addOrReplaceChild("right_claws",
				CubeListBuilder.create()
						.texOffs(16, 24).addBox(-2.0F, 0.0F, -0.5F, 1, 4, 1)
						.texOffs(20, 24).addBox(-0.5F, 0.0F, -0.5F, 1, 5, 1)
						.texOffs(24, 24).addBox(1.0F, 0.0F, -0.5F, 1, 4, 1),
				PartPose.offset(-1.0F, 10.0F, -1.0F));
		PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create(),
				PartPose.offset(5.0F, 2.0F, 0.0F));
		leftArm.addOrReplaceChild("left_claws",
				CubeListBuilder.create()
						.texOffs(28, 24).addBox(-2.0F, 0.0F, -0.5F, 1, 4, 1)
						.texOffs(32, 24).addBox(-0.5F, 0.0F, -0.5F, 1, 5, 1)
						.texOffs(36, 24).addBox(1.0F, 0.0F, -0.5F, 1, 4, 1),
				PartPose.offset(1.0F, 10.0F, -1.0F));

		// ===== LEGS: carriers only =====
		root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9F, 12.0F, 0.0F));
		// The legs have no cubes but keep the full humanoid part set.
		root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9F, 12.0F, 0.0F));

		// The UV strips butt up against each other without overlapping. For example, a 14x12x0
		// wing takes 28 by 12 pixels, so the left wing starts at u 28.
		return LayerDefinition.create(mesh, 64, 64);
	}
}
