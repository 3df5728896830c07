package dev.taltenex.reawakening.omega.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Builds the humanoid Parademon layer definition: the stock humanoid rig (head, hat, body, four
 * limbs) on a 64x64 texture. The insect parts ride on it from {@link ParademonWingsGeometry}.
 */
final class ParademonHumanoidGeometry {

	private ParademonHumanoidGeometry() {
	}

	static LayerDefinition create() {
		// No inflation and no y offset: the plain humanoid proportions that the wings layer's
		// carriers copy.
		return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64);
	}
}
