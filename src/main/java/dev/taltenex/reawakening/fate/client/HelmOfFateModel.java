/*
 * Builds the Helm of Fate armor mesh and then fits its head parts into place. createLayer lays out
 * a 64x64 humanoid mesh whose otherwise empty head carries the named helm cubes. Once baked, that
 * root goes to the constructor, which looks up each FIT name under the head and shrinks that part
 * about its group's anchor. It then stores the result as the part's initial pose. FIT keys must
 * match createLayer's child names exactly, because a name that matches nothing is skipped without
 * any error.
 */
package dev.taltenex.reawakening.fate.client;

import java.util.HashMap;
import java.util.Map;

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
 * Helm of Fate armor model: a 64x64 humanoid mesh whose head carries the helm parts. After baking, each
 * part is pulled toward a per-group anchor and scaled down (see FIT).
 */
public class HelmOfFateModel extends HumanoidModel<LivingEntity> {

	public static final ModelLayerLocation LAYER =
			new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(
					"reawakening", "helm_of_fate"), "main");

	/**
	 * Per-part fit: { anchor x, anchor y, anchor z, scale }. Each listed head part has its pivot blended
	 * toward the anchor and its size multiplied by the scale.
	 */
	private static final Map<String, float[]> FIT = new HashMap<>();
	static {
		// The anchor y of -4 is the vertical middle of the shell box (y -8 to 0), and a scale of
		// 0.97 only slightly tightens the shell and the ridge around it.
		float[] ctr = { 0, -4.00F, 0, 0.970F };
		float[] top = { 0, -8.60F, 0, 0.700F };
		float[] eL = { 4.6F, -3.5F, 0.5F, 0.800F };
		float[] eR = { -4.6F, -3.5F, 0.5F, 0.800F };
		float[] back = { 0, 0, 4.6F, 0.850F };
		float[] front = { 0, 0, -4.6F, 0.850F };
		// Each group shares one array instance, so editing an entry changes every part in that
		// group.
		for (String p : new String[] { "shell", "ridge" }) FIT.put(p, ctr);
		for (String p : new String[] { "crown", "fin_base", "fin_1", "fin_2", "fin_3", "fin_tip" }) FIT.put(p, top);
		for (String p : new String[] { "ear_left_v", "ear_left_h", "ear_left_boss" }) FIT.put(p, eL);
		for (String p : new String[] { "ear_right_v", "ear_right_h", "ear_right_boss" }) FIT.put(p, eR);
		for (String p : new String[] { "neck_guard", "flare_left", "flare_right" }) FIT.put(p, back);
		for (String p : new String[] { "jaw", "chin", "chin_tip", "ridge_jaw" }) FIT.put(p, front);
	}

	public HelmOfFateModel(ModelPart root) {
		super(root);
		ModelPart head = root.getChild("head");
		// HashMap order is unspecified, but each part is adjusted on its own, so the order does
		// not change the result.
		for (var e : FIT.entrySet()) {
			if (!head.hasChild(e.getKey())) continue;
			ModelPart part = head.getChild(e.getKey());
			float[] v = e.getValue();
			float s = v[3];
			// Blending the pivot as s*pivot + (1-s)*anchor and then scaling by s amounts to a
			// uniform shrink about the anchor. For crown, the pivot y goes 0 → 0.3 × -8.6 = -2.58.
			// Its box top at -9 ends up at -2.58 + 0.7 × -9 = -8.88, which is 0.7 of the way from
			// the anchor.
			part.x = s * part.x + (1 - s) * v[0];
			part.y = s * part.y + (1 - s) * v[1];
			part.z = s * part.z + (1 - s) * v[2];
			part.xScale = part.yScale = part.zScale = s;
			// Storing the fitted pose as the initial one makes a later pose reset return the part
			// to its fitted position, not the raw baked one.
			part.setInitialPose(part.storePose());
		}
	}

	public static LayerDefinition createLayer() {
		// The standard humanoid mesh supplies the body and limb parts. The head is replaced next
		// with an empty cube list, so only its helm children are drawn.
		MeshDefinition mesh = HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F);
		PartDefinition root = mesh.getRoot();
		PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);

		// The 8x8x8 box inflated by 0.75 surrounds the standard -4..4 head cube.
		head.addOrReplaceChild("shell", CubeListBuilder.create().texOffs(0, 0)
				.addBox(-4F, -8F, -4F, 8, 8, 8, new CubeDeformation(0.7500F)),
				PartPose.ZERO);

		head.addOrReplaceChild("crown", CubeListBuilder.create().texOffs(32, 0)
				.addBox(-3F, -9F, -3F, 6, 1, 6, new CubeDeformation(0.5000F)),
				PartPose.ZERO);

		// forehead ridge: 1 wide x 9 tall x 1 deep
		head.addOrReplaceChild("ridge", CubeListBuilder.create().texOffs(56, 0)
				.addBox(-0.5F, -9F, -5F, 1, 9, 1, CubeDeformation.NONE),
				PartPose.ZERO);

		float fin = 0.1550F;
		head.addOrReplaceChild("fin_base", CubeListBuilder.create().texOffs(0, 20)
				.addBox(-1F, -10.75F, -4.75F, 2, 2, 8, new CubeDeformation(fin)),
				PartPose.ZERO);
		// The fin boxes step up one unit each, from -10.75 through -14.75. Their deformations
		// alternate between growing and shrinking to vary the thickness.
		head.addOrReplaceChild("fin_1", CubeListBuilder.create().texOffs(20, 20)
				.addBox(-1F, -11.75F, -5.05F, 2, 2, 6, new CubeDeformation(-0.15F)),
				PartPose.ZERO);
		head.addOrReplaceChild("fin_2", CubeListBuilder.create().texOffs(36, 20)
				.addBox(-0.5F, -12.75F, -4.75F, 1, 1, 4, new CubeDeformation(0.15F)),
				PartPose.ZERO);
		head.addOrReplaceChild("fin_3", CubeListBuilder.create().texOffs(46, 20)
				.addBox(-0.5F, -13.75F, -4.75F, 1, 2, 2, CubeDeformation.NONE),
				PartPose.ZERO);
		head.addOrReplaceChild("fin_tip", CubeListBuilder.create().texOffs(52, 20)
				.addBox(-0.5F, -14.75F, -4.5F, 1, 3, 1, new CubeDeformation(-0.1F)),
				PartPose.ZERO);

		// neck guard
		head.addOrReplaceChild("neck_guard", CubeListBuilder.create().texOffs(0, 31)
				.addBox(-4F, 0F, -0.5F, 8, 3, 1, new CubeDeformation(0.8500F)),
				PartPose.offsetAndRotation(0, -2F,  4.5F, 0.3491F, 0, 0));
		// flare_left and flare_right mirror each other: their x offsets and z rotations have
		// opposite signs.
		head.addOrReplaceChild("flare_left",  CubeListBuilder.create().texOffs(20, 31)
				.addBox(-0.5F, 0F, -1.5F, 1, 2, 3, new CubeDeformation(0.4000F)),
				PartPose.offsetAndRotation(4.5F, -1F, 3F,  0, 0, -0.2443F));
		head.addOrReplaceChild("flare_right", CubeListBuilder.create().texOffs(30, 31)
				.addBox(-0.5F, 0F, -1.5F, 1, 2, 3, new CubeDeformation(0.4000F)),
				PartPose.offsetAndRotation(-4.5F, -1F, 3F, 0, 0,  0.2443F));

		// Both ears share these inflations, so the left and right ears stay the same size.
		float eV = 0.2500F, eH = 0.2250F;
		head.addOrReplaceChild("ear_left_v", CubeListBuilder.create().texOffs(0, 38)
				.addBox(4.5F, -5F, -0.5F, 1, 3, 2, new CubeDeformation(eV)), PartPose.ZERO);
		head.addOrReplaceChild("ear_left_h", CubeListBuilder.create().texOffs(8, 38)
				.addBox(4.5F, -4.5F, -1F, 1, 2, 3, new CubeDeformation(eH)), PartPose.ZERO);
		head.addOrReplaceChild("ear_left_boss", CubeListBuilder.create().texOffs(18, 38)
				.addBox(5.25F, -4F, 0F, 1, 1, 1, CubeDeformation.NONE), PartPose.ZERO);
		head.addOrReplaceChild("ear_right_v", CubeListBuilder.create().texOffs(24, 38)
				.addBox(-5.5F, -5F, -0.5F, 1, 3, 2, new CubeDeformation(eV)), PartPose.ZERO);
		head.addOrReplaceChild("ear_right_h", CubeListBuilder.create().texOffs(32, 38)
				.addBox(-5.5F, -4.5F, -1F, 1, 2, 3, new CubeDeformation(eH)), PartPose.ZERO);
		head.addOrReplaceChild("ear_right_boss", CubeListBuilder.create().texOffs(42, 38)
				.addBox(-6.25F, -4F, 0F, 1, 1, 1, CubeDeformation.NONE), PartPose.ZERO);

		// jaw = full-width plate; chin = central drop tapering to a tip;
		// ridge_jaw = fore-guard continuing the crest ridge down to the chin
		float jawR = 0.25F, faceZ = -4.75F;
		// The jaw sits 0.25 behind faceZ, and its 0.25 inflation brings its front face level with
		// the chin plates.
		head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(0, 44)
				.addBox(-3.5F, 1F, faceZ + 0.25F, 7, 1, 1, new CubeDeformation(jawR)), PartPose.ZERO);
		head.addOrReplaceChild("chin", CubeListBuilder.create().texOffs(16, 44)
				.addBox(-2F, 2.25F, faceZ, 4, 1, 1, CubeDeformation.NONE), PartPose.ZERO);
		head.addOrReplaceChild("chin_tip", CubeListBuilder.create().texOffs(26, 44)
				.addBox(-1F, 3.25F, faceZ, 2, 1, 1, CubeDeformation.NONE), PartPose.ZERO);
		head.addOrReplaceChild("ridge_jaw", CubeListBuilder.create().texOffs(32, 44)
				.addBox(-0.5F, 0F, -5F, 1, 4, 1, CubeDeformation.NONE), PartPose.ZERO);

		// The outer 'hat' layer is left empty.
		root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);

		// The texOffs values above fit within this 64x64 texture size, so the texture must keep
		// these dimensions.
		return LayerDefinition.create(mesh, 64, 64);
	}
}
