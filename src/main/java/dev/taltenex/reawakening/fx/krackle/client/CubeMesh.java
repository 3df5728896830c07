package dev.taltenex.reawakening.fx.krackle.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A six-faced textured cube, the body of every Krackle cube: each face shows the whole
 * {@code u0..u1, v0..v1} range, tinted, with overlay and face normals. Positions are
 * camera-relative when no pose is given, otherwise they go through the pose.
 */
final class CubeMesh {

	/** Corner signs (x, y, z) of the four corners of each face, wound counter-clockwise from outside. */
	private static final float[][][] FACES = {
			{{1, -1, -1}, {1, 1, -1}, {1, 1, 1}, {1, -1, 1}},     // +x
			{{-1, -1, 1}, {-1, 1, 1}, {-1, 1, -1}, {-1, -1, -1}}, // -x
			{{-1, 1, -1}, {-1, 1, 1}, {1, 1, 1}, {1, 1, -1}},     // +y
			{{-1, -1, 1}, {-1, -1, -1}, {1, -1, -1}, {1, -1, 1}}, // -y
			{{1, -1, 1}, {1, 1, 1}, {-1, 1, 1}, {-1, -1, 1}},     // +z
			{{-1, -1, -1}, {-1, 1, -1}, {1, 1, -1}, {1, -1, -1}}, // -z
	};
	/** Outward normal of each face, in the order of {@link #FACES}. */
	private static final float[][] NORMALS = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

	private CubeMesh() {}

	/**
	 * Emits the cube centred on {@code (x, y, z)} with half-edge {@code half}, turned by {@code rot}.
	 * {@code rgb} tints it, {@code alpha} (0..255) fades it.
	 */
	static void emit(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float half,
			Quaternionf rot, float u0, float u1, float v0, float v1, int rgb, int alpha, int light) {
		// Only the low 24 bits are read; alpha comes from its own argument.
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;
		// Corners 0 to 3 of each face get (u0,v1), (u0,v0), (u1,v0), (u1,v1), so every face shows
		// the whole range.
		float[] us = {u0, u0, u1, u1};
		float[] vs = {v1, v0, v0, v1};
		Vector3f corner = new Vector3f();
		Vector3f normal = new Vector3f();
		for (int f = 0; f < FACES.length; f++) {
			// The normal turns with the cube and does not depend on its size.
			rot.transform(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2], normal);
			for (int c = 0; c < 4; c++) {
				float[] s = FACES[f][c];
				// Each corner is scaled to the half-edge, turned, and then moved to the centre.
				rot.transform(s[0] * half, s[1] * half, s[2] * half, corner).add(x, y, z);
				// Without a pose the position is used as given, already relative to the camera.
				VertexConsumer vertex = pose == null
						? consumer.addVertex(corner.x, corner.y, corner.z)
						: consumer.addVertex(pose, corner.x, corner.y, corner.z);
				vertex.setColor(r, g, b, alpha).setUv(us[c], vs[c])
						.setOverlay(OverlayTexture.NO_OVERLAY).setLight(light);
				if (pose == null) {
					vertex.setNormal(normal.x, normal.y, normal.z);
				} else {
					// With a pose the normal goes through the pose's normal matrix, matching the
					// positions.
					vertex.setNormal(pose, normal.x, normal.y, normal.z);
				}
			}
		}
	}
}
