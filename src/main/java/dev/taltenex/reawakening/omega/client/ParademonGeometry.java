/*
 * Builds the creature's model as a tree of boxed parts under one pitched body part and returns it
 * as a layer definition for a 128×128 texture. Each child's pose is relative to its parent, so
 * rotations add down a chain. The head's −0.45 pitch cancels the body's 0.45, while the abdomen
 * segments and limb joints keep adding pitch so they bend into curls. Left and right parts mirror
 * each other by negating x offsets, rolls and yaws. Offsets are in model units with y growing
 * downward, so boxes with negative y rise above their pivot.
 */
package dev.taltenex.reawakening.omega.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Builds the Parademon layer definition on a 128x128 texture. */
final class ParademonGeometry {

	private ParademonGeometry() {
	}

	/**
	 * Each call builds a fresh mesh. addOrReplaceChild replaces an earlier child of the same
	 * parent with the same name, so a repeated name drops the first part. Baked parts are found by
	 * these names, so renaming one changes what lookups find.
	 */
	static LayerDefinition create() {
		// With box UVs a w×h×d box uses 2(w+d) by (d+h) texels from its texOffs corner. The
		// torso's 8×9×6 box covers u 0–28, v 0–15, so the head starts at u 29 and ends at 53. The
		// antennae at 54 and 59 take 4 texels each, and the abdomen at 64 runs to 90. A resized
		// box must stay clear of its neighbours.
		MeshDefinition mesh = new MeshDefinition();
		// Only body hangs from root, so every other part inherits body's (0, 7, 0) offset and 0.45
		// pitch.
		PartDefinition root = mesh.getRoot();

		// ===== BODY =====
		PartDefinition body = root.addOrReplaceChild("body",
				CubeListBuilder.create()
						.texOffs(0, 0).addBox(-4.0F, 0.0F, -3.0F, 8.0F, 9.0F, 6.0F)
						.texOffs(44, 57).addBox(-3.5F, 0.5F, -3.7F, 7.0F, 2.0F, 1.0F)
						.texOffs(61, 57).addBox(-3.0F, 3.2F, -3.6F, 6.0F, 2.0F, 1.0F)
						.texOffs(76, 57).addBox(-2.5F, 5.9F, -3.5F, 5.0F, 2.0F, 1.0F)
						.texOffs(0, 35).addBox(-5.0F, -1.5F, 2.0F, 10.0F, 5.0F, 2.0F)
						.texOffs(25, 35).addBox(-4.5F, 3.0F, 2.5F, 9.0F, 5.0F, 2.0F)
						.texOffs(91, 0).addBox(-1.0F, -2.0F, 4.0F, 2.0F, 9.0F, 1.0F),
				PartPose.offsetAndRotation(0.0F, 7.0F, 0.0F, 0.45F, 0.0F, 0.0F));
		// The three spines sit along the back plane and pitch further the lower they are (−0.90,
		// −1.20, −1.50), while their lengths shrink 4, 3, 2.
		body.addOrReplaceChild("spine_1",
				CubeListBuilder.create().texOffs(46, 50).addBox(-0.5F, -4.0F, -0.5F, 1, 4, 1),
				PartPose.offsetAndRotation(0.0F, -1.0F, 4.5F, -0.90F, 0.0F, 0.0F));
		body.addOrReplaceChild("spine_2",
				CubeListBuilder.create().texOffs(20, 57).addBox(-0.5F, -3.0F, -0.5F, 1, 3, 1),
				PartPose.offsetAndRotation(0.0F, 2.5F, 5.0F, -1.20F, 0.0F, 0.0F));
		body.addOrReplaceChild("spine_3",
				CubeListBuilder.create().texOffs(109, 57).addBox(-0.5F, -2.0F, -0.5F, 1, 2, 1),
				PartPose.offsetAndRotation(0.0F, 6.0F, 4.5F, -1.50F, 0.0F, 0.0F));

		// --- head & mask ---
		PartDefinition head = body.addOrReplaceChild("head",
				CubeListBuilder.create()
						.texOffs(29, 0).addBox(-3.0F, -5.0F, -5.0F, 6.0F, 5.0F, 6.0F)
						.texOffs(69, 35).addBox(-2.0F, -3.0F, -8.5F, 4.0F, 3.0F, 4.0F)
						.texOffs(48, 35).addBox(-2.5F, -6.5F, -4.0F, 5.0F, 2.0F, 5.0F)
						.texOffs(25, 57).addBox(-3.5F, -5.5F, -5.6F, 7.0F, 1.0F, 2.0F)
						.texOffs(86, 43).addBox(-4.0F, -4.5F, -5.2F, 2.0F, 3.0F, 3.0F)
						.texOffs(97, 43).addBox(2.0F, -4.5F, -5.2F, 2.0F, 3.0F, 3.0F)
						.texOffs(56, 50).addBox(-1.5F, -0.5F, -8.0F, 3.0F, 1.0F, 3.0F),
				PartPose.offsetAndRotation(0.0F, 0.0F, -2.0F, -0.45F, 0.0F, 0.0F));
		// The horn's pivot at y −6 lies inside the crest box, which spans y −6.5 to −4.5, so its
		// base is buried in the crest.
		head.addOrReplaceChild("horn",
				CubeListBuilder.create().texOffs(21, 50).addBox(-0.5F, -4.0F, -0.5F, 1, 4, 1),
				PartPose.offsetAndRotation(0.0F, -6.0F, -1.0F, -0.80F, 0.0F, 0.0F));
		// antennae (zero-thickness sheets rising from the brow)
		head.addOrReplaceChild("right_antenna",
				CubeListBuilder.create().texOffs(59, 0).addBox(0.0F, -9.0F, -1.0F, 0, 9, 2),
				PartPose.offsetAndRotation(-1.5F, -6.0F, -4.0F, -0.50F, 0.0F, -0.35F));
		// Same box as right_antenna, with the x offset and roll negated and its own texture strip
		// at u 54.
		head.addOrReplaceChild("left_antenna",
				CubeListBuilder.create().texOffs(54, 0).addBox(0.0F, -9.0F, -1.0F, 0, 9, 2),
				PartPose.offsetAndRotation(1.5F, -6.0F, -4.0F, -0.50F, 0.0F, 0.35F));
		// mandible halves (each side mirrors the other)
		head.addOrReplaceChild("right_mandible",
				CubeListBuilder.create()
						.texOffs(0, 50).addBox(-1.0F, -0.5F, -3.5F, 1.0F, 2.0F, 4.0F)
						.texOffs(104, 57).addBox(0.0F, -0.5F, -4.5F, 1.0F, 2.0F, 1.0F),
				PartPose.offsetAndRotation(-1.8F, -0.5F, -7.5F, 0.0F, 0.15F, 0.0F));
		// In each half the 1×2×1 tip box sits just ahead of the main box (z −4.5 to −3.5) on its
		// inner side, so the tips point toward the midline.
		head.addOrReplaceChild("left_mandible",
				CubeListBuilder.create()
						.texOffs(108, 43).addBox(0.0F, -0.5F, -3.5F, 1.0F, 2.0F, 4.0F)
						.texOffs(94, 57).addBox(-1.0F, -0.5F, -4.5F, 1.0F, 2.0F, 1.0F),
				PartPose.offsetAndRotation(1.8F, -0.5F, -7.5F, 0.0F, -0.15F, 0.0F));

		// --- abdomen & tapering stinger ---
		PartDefinition abdomen = body.addOrReplaceChild("abdomen",
				CubeListBuilder.create().texOffs(64, 0).addBox(-3.5F, 0.0F, -3.0F, 7.0F, 4.0F, 6.0F),
				PartPose.offsetAndRotation(0.0F, 9.0F, 2.0F, 0.75F, 0.0F, 0.0F));
		// Each segment is 4 tall but its child is offset only 3.5, so joints overlap by 0.5.
		// Pitches accumulate: body 0.45 plus abdomen 0.75 gives 1.2, mid gives 1.45 and tip 1.75.
		PartDefinition abdomenMid = abdomen.addOrReplaceChild("abdomen_mid",
				CubeListBuilder.create().texOffs(98, 0).addBox(-3.0F, 0.0F, -2.5F, 6.0F, 4.0F, 5.0F),
				PartPose.offsetAndRotation(0.0F, 3.5F, 0.0F, 0.25F, 0.0F, 0.0F));
		PartDefinition abdomenTip = abdomenMid.addOrReplaceChild("abdomen_tip",
				CubeListBuilder.create().texOffs(90, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 4.0F, 4.0F),
				PartPose.offsetAndRotation(0.0F, 3.5F, 0.0F, 0.30F, 0.0F, 0.0F));
		// Adding 0.40 brings the stinger to about 2.15 rad against the root. Its 1×1×1 barb spans
		// y 3–4 at the shaft's far end, one unit forward.
		abdomenTip.addOrReplaceChild("stinger",
				CubeListBuilder.create()
						.texOffs(51, 50).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F)
						.texOffs(114, 57).addBox(-0.5F, 3.0F, -1.5F, 1.0F, 1.0F, 1.0F),
				PartPose.offsetAndRotation(0.0F, 3.5F, 0.0F, 0.40F, 0.0F, 0.0F));

		// --- shoulder pads, each with two spikes ---
		PartDefinition rightPad = body.addOrReplaceChild("right_pad",
				CubeListBuilder.create().texOffs(19, 16).addBox(-2.5F, -2.0F, -3.0F, 3, 3, 6),
				PartPose.offsetAndRotation(-4.5F, 0.5F, -0.5F, 0.0F, 0.0F, 0.3F));
		// Spikes pivot on the pad's top face at y −2 and roll outward (−0.6 here, +0.6 on the left
		// pad). The second spike is shorter and pitched back further.
		rightPad.addOrReplaceChild("right_pad_spike",
				CubeListBuilder.create().texOffs(41, 50).addBox(-0.5F, -4.0F, -0.5F, 1, 4, 1),
				PartPose.offsetAndRotation(-1.5F, -2.0F, 0.0F, -0.30F, 0.0F, -0.6F));
		rightPad.addOrReplaceChild("right_pad_spike2",
				CubeListBuilder.create().texOffs(10, 57).addBox(-0.5F, -3.0F, -0.5F, 1, 3, 1),
				PartPose.offsetAndRotation(-1.0F, -2.0F, 2.0F, -0.80F, 0.0F, -0.4F));
		PartDefinition leftPad = body.addOrReplaceChild("left_pad",
				CubeListBuilder.create().texOffs(0, 16).addBox(-0.5F, -2.0F, -3.0F, 3, 3, 6),
				PartPose.offsetAndRotation(4.5F, 0.5F, -0.5F, 0.0F, 0.0F, -0.3F));
		leftPad.addOrReplaceChild("left_pad_spike",
				CubeListBuilder.create().texOffs(31, 50).addBox(-0.5F, -4.0F, -0.5F, 1, 4, 1),
				PartPose.offsetAndRotation(1.5F, -2.0F, 0.0F, -0.30F, 0.0F, 0.6F));
		leftPad.addOrReplaceChild("left_pad_spike2",
				CubeListBuilder.create().texOffs(0, 57).addBox(-0.5F, -3.0F, -0.5F, 1, 3, 1),
				PartPose.offsetAndRotation(1.0F, -2.0F, 2.0F, -0.80F, 0.0F, 0.4F));

		// --- arms (segmented, spiked talons) ---
		PartDefinition rightArm = body.addOrReplaceChild("right_arm",
				CubeListBuilder.create()
						.texOffs(64, 16).addBox(-2.5F, -1.0F, -1.5F, 3, 6, 3)
						.texOffs(109, 50).addBox(-2.0F, 4.0F, 0.5F, 2, 2, 2),
				PartPose.offsetAndRotation(-5.0F, 1.5F, -1.5F, -0.90F, 0.0F, 0.25F));
		// The elbow adds another −0.90 to the shoulder's −0.90, so with the body's 0.45 the
		// forearm's net pitch is −1.35, and −1.65 at the hand.
		PartDefinition rightFore = rightArm.addOrReplaceChild("right_fore",
				CubeListBuilder.create()
						.texOffs(0, 26).addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2)
						.texOffs(36, 50).addBox(-0.5F, 1.0F, 1.0F, 1, 4, 1),
				PartPose.offsetAndRotation(-1.0F, 5.0F, 0.0F, -0.90F, 0.0F, 0.0F));
		PartDefinition rightHand = rightFore.addOrReplaceChild("right_hand",
				CubeListBuilder.create().texOffs(118, 50).addBox(-1.0F, -0.5F, -1.0F, 2, 2, 2),
				PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, -0.30F, 0.0F, 0.0F));
		// The talons pivot on either side of the hand's centre and roll ±0.12 in opposite
		// directions. The 6-long one is on the outer side, and the left hand keeps that.
		rightHand.addOrReplaceChild("right_talon",
				CubeListBuilder.create().texOffs(91, 35).addBox(-0.5F, 0.0F, -1.0F, 1, 6, 1),
				PartPose.offsetAndRotation(-0.5F, 1.0F, 0.0F, 0.0F, 0.0F, 0.12F));
		rightHand.addOrReplaceChild("right_talon_in",
				CubeListBuilder.create().texOffs(16, 50).addBox(-0.5F, 0.0F, -0.5F, 1, 5, 1),
				PartPose.offsetAndRotation(0.5F, 1.0F, 0.0F, 0.0F, 0.0F, -0.12F));
		// Mirror of right_arm: box x ranges, x offsets and roll signs are flipped.
		PartDefinition leftArm = body.addOrReplaceChild("left_arm",
				CubeListBuilder.create()
						.texOffs(38, 16).addBox(-0.5F, -1.0F, -1.5F, 3, 6, 3)
						.texOffs(91, 50).addBox(0.0F, 4.0F, 0.5F, 2, 2, 2),
				PartPose.offsetAndRotation(5.0F, 1.5F, -1.5F, -0.90F, 0.0F, -0.25F));
		PartDefinition leftFore = leftArm.addOrReplaceChild("left_fore",
				CubeListBuilder.create()
						.texOffs(107, 16).addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2)
						.texOffs(26, 50).addBox(-0.5F, 1.0F, 1.0F, 1, 4, 1),
				PartPose.offsetAndRotation(1.0F, 5.0F, 0.0F, -0.90F, 0.0F, 0.0F));
		PartDefinition leftHand = leftFore.addOrReplaceChild("left_hand",
				CubeListBuilder.create().texOffs(100, 50).addBox(-1.0F, -0.5F, -1.0F, 2, 2, 2),
				PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, -0.30F, 0.0F, 0.0F));
		leftHand.addOrReplaceChild("left_talon",
				CubeListBuilder.create().texOffs(86, 35).addBox(-0.5F, 0.0F, -1.0F, 1, 6, 1),
				PartPose.offsetAndRotation(0.5F, 1.0F, 0.0F, 0.0F, 0.0F, -0.12F));
		leftHand.addOrReplaceChild("left_talon_in",
				CubeListBuilder.create().texOffs(11, 50).addBox(-0.5F, 0.0F, -0.5F, 1, 5, 1),
				PartPose.offsetAndRotation(-0.5F, 1.0F, 0.0F, 0.0F, 0.0F, 0.12F));

		// --- legs (thigh -> shin -> hooked foot) ---
		PartDefinition rightThigh = body.addOrReplaceChild("right_leg",
				CubeListBuilder.create()
						.texOffs(77, 16).addBox(-1.5F, 0.0F, -1.5F, 3, 6, 3)
						.texOffs(99, 57).addBox(-0.5F, 4.0F, -2.5F, 1, 2, 1),
				PartPose.offsetAndRotation(-2.5F, 8.5F, 0.0F, 0.70F, 0.0F, 0.10F));
		// The shin is offset 5.5 on a 6-long thigh, overlapping 0.5 like the abdomen. Net pitch is
		// 1.15 at the thigh and 2.05 at the shin, and the foot's −0.70 brings it back to 1.35.
		PartDefinition rightShin = rightThigh.addOrReplaceChild("right_shin",
				CubeListBuilder.create()
						.texOffs(9, 26).addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2)
						.texOffs(15, 57).addBox(-0.5F, 1.0F, 1.0F, 1, 3, 1),
				PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, 0.9F, 0.0F, 0.0F));
		rightShin.addOrReplaceChild("right_foot",
				CubeListBuilder.create().texOffs(80, 50).addBox(-1.0F, 0.0F, -3.0F, 2, 1, 3),
				PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, -0.70F, 0.0F, 0.0F));
		PartDefinition leftThigh = body.addOrReplaceChild("left_leg",
				CubeListBuilder.create()
						.texOffs(51, 16).addBox(-1.5F, 0.0F, -1.5F, 3, 6, 3)
						.texOffs(89, 57).addBox(-0.5F, 4.0F, -2.5F, 1, 2, 1),
				PartPose.offsetAndRotation(2.5F, 8.5F, 0.0F, 0.70F, 0.0F, -0.10F));
		PartDefinition leftShin = leftThigh.addOrReplaceChild("left_shin",
				CubeListBuilder.create()
						.texOffs(116, 16).addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2)
						.texOffs(5, 57).addBox(-0.5F, 1.0F, 1.0F, 1, 3, 1),
				PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, 0.9F, 0.0F, 0.0F));
		leftShin.addOrReplaceChild("left_foot",
				CubeListBuilder.create().texOffs(69, 50).addBox(-1.0F, 0.0F, -3.0F, 2, 1, 3),
				PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, -0.70F, 0.0F, 0.0F));

		// --- wings: fore pair + hind pair ---
		body.addOrReplaceChild("right_wing",
				CubeListBuilder.create().texOffs(71, 26).addBox(-19.0F, 0.0F, -1.0F, 19, 0, 7),
				PartPose.offsetAndRotation(-1.5F, 0.0F, 3.0F, 0.0F, 0.45F, 0.0F));
		// Zero-height boxes make each wing a flat 19×7 sheet reaching outward from its pivot, to
		// −x on the right and +x on the left. Yaw ±0.45 angles the pair symmetrically.
		body.addOrReplaceChild("left_wing",
				CubeListBuilder.create().texOffs(18, 26).addBox(0.0F, 0.0F, -1.0F, 19, 0, 7),
				PartPose.offsetAndRotation(1.5F, 0.0F, 3.0F, 0.0F, -0.45F, 0.0F));
		// The hind pair are smaller 15×6 sheets set lower on the back at y 2.5 and yawed further,
		// ±0.8.
		body.addOrReplaceChild("right_hind",
				CubeListBuilder.create().texOffs(43, 43).addBox(-15.0F, 0.0F, -1.0F, 15, 0, 6),
				PartPose.offsetAndRotation(-1.5F, 2.5F, 3.5F, 0.0F, 0.8F, 0.0F));
		body.addOrReplaceChild("left_hind",
				CubeListBuilder.create().texOffs(0, 43).addBox(0.0F, 0.0F, -1.0F, 15, 0, 6),
				PartPose.offsetAndRotation(1.5F, 2.5F, 3.5F, 0.0F, -0.8F, 0.0F));

		// texOffs values are divided by these dimensions to form UVs, so they must match the size
		// of the texture image.
		return LayerDefinition.create(mesh, 128, 128);
	}
}
