/*
 * Writes textured, full-bright quads into a vertex consumer for effect rendering. streak builds a
 * tapering, fading ribbon one segment at a time, while billboard and disc each derive a right/up
 * basis and pass it to square, which writes one quad, or two with opposite winding. Positions are
 * turned into camera-relative offsets before they reach vertex, which clamps colour channels to
 * 0–255 with alpha fixed at 255, so callers give colours on the 0–255 scale.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

/** Shared quad math for the Parademon effect renderers. */
final class ParademonFxDraw {

	private ParademonFxDraw() {
	}

	/**
	 * A camera-facing ribbon through a centreline. Width shrinks toward the tail and the colour
	 * fades with it. Offsets are formed relative to {@code cameraPos} so the large world
	 * coordinates never reach a vertex. UV v grows along the length of the ribbon.
	 */
	static void streak(PoseStack.Pose pose, VertexConsumer buffer, Vec3 cameraPos, List<Vec3> points,
			double width, float red, float green, float blue) {
		int count = points.size();
		if (count < 2) return;
		Vec3 previous = null;
		Vec3 previousSide = null;
		float previousShade = 0;
		double length = 0;
		double previousLength = 0;
		for (int i = 0; i < count; i++) {
			Vec3 point = points.get(i);
			// t runs from 0 at the first point to 1 at the last. With three points t is 0, 0.5, 1,
			// so shade is 1, 0.25, 0 and half is width, 0.575·width, 0.15·width.
			float t = (float) i / (count - 1);
			float shade = (1.0F - t) * (1.0F - t);
			// The last point has no successor, so it reuses the direction from its predecessor.
			Vec3 toward = i + 1 < count ? points.get(i + 1).subtract(point) : point.subtract(points.get(i - 1));
			Vec3 toEye = cameraPos.subtract(point);
			// Crossing the travel direction with the vector to the eye gives a sideways axis
			// perpendicular to both, which keeps the ribbon's face turned toward the camera.
			Vec3 side = toward.cross(toEye);
			double half = width * (1.0 - 0.85 * t);
			// A near-zero cross product means travel points at or away from the eye, or two points
			// coincide, so a vertical offset stands in. Corners sit at ±side, so the ribbon is
			// 2·half across.
			side = side.lengthSqr() < 1.0e-9 ? new Vec3(0, half, 0) : side.normalize().scale(half);
			// A quad needs two points, so the first pass only records state and each later pass
			// emits four vertices joining the previous point to this one.
			if (previous != null) {
				// v advances by half the segment length, so a 2-block segment adds 1.0.
				length += point.distanceTo(previous) * 0.5;
				vertex(pose, buffer, previous.subtract(previousSide).subtract(cameraPos), 0.0F, (float) previousLength,
						red * previousShade, green * previousShade, blue * previousShade);
				vertex(pose, buffer, previous.add(previousSide).subtract(cameraPos), 1.0F, (float) previousLength,
						red * previousShade, green * previousShade, blue * previousShade);
				vertex(pose, buffer, point.add(side).subtract(cameraPos), 1.0F, (float) length, red * shade,
						green * shade, blue * shade);
				vertex(pose, buffer, point.subtract(side).subtract(cameraPos), 0.0F, (float) length, red * shade,
						green * shade, blue * shade);
			}
			// Carrying side, shade and length forward makes adjacent quads share edge positions
			// and colours, so no seam opens between them.
			previous = point;
			previousSide = side;
			previousShade = shade;
			previousLength = length;
		}
	}

	/** A camera-facing square at {@code center}, seen from {@code cameraPos}. */
	static void billboard(PoseStack.Pose pose, VertexConsumer buffer, Vec3 cameraPos, Vec3 center, double size,
			float red, float green, float blue) {
		Vec3 look = cameraPos.subtract(center).normalize();
		// When the camera is almost straight above or below, look is nearly vertical and the cross
		// product with world-up collapses, so the X axis is used.
		Vec3 right = look.cross(new Vec3(0, 1, 0));
		right = right.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : right.normalize();
		Vec3 up = right.cross(look).normalize();
		// size is a half-extent: square places corners at ±right and ±up, so the quad is 2·size
		// wide.
		square(pose, buffer, cameraPos, center, right.scale(size), up.scale(size), red, green, blue, false);
	}

	/** A double-sided square lying across {@code normal}. */
	static void disc(PoseStack.Pose pose, VertexConsumer buffer, Vec3 cameraPos, Vec3 center, Vec3 normal, double size,
			float red, float green, float blue) {
		// Only the direction of normal matters, since right and up are normalized afterwards. A
		// near-vertical normal falls back to the X axis.
		Vec3 right = normal.cross(new Vec3(0, 1, 0));
		right = right.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : right.normalize();
		Vec3 up = right.cross(normal).normalize();
		square(pose, buffer, cameraPos, center, right.scale(size), up.scale(size), red, green, blue, true);
	}

	private static void square(PoseStack.Pose pose, VertexConsumer buffer, Vec3 cameraPos, Vec3 center, Vec3 right,
			Vec3 up, float red, float green, float blue, boolean doubleSided) {
		Vec3 offset = center.subtract(cameraPos);
		Vec3[] corner = {
				offset.subtract(right).subtract(up), offset.add(right).subtract(up),
				offset.add(right).add(up), offset.subtract(right).add(up), };
		// v is 1 on the −up edge and 0 on the +up edge, so the texture's top lies toward up.
		float[][] uv = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
		for (int i = 0; i < 4; i++) vertex(pose, buffer, corner[i], uv[i][0], uv[i][1], red, green, blue);
		if (doubleSided) {
			// Replaying the corners in reverse flips the winding, so one of the two faces winds
			// toward each side.
			for (int i = 3; i >= 0; i--) vertex(pose, buffer, corner[i], uv[i][0], uv[i][1], red, green, blue);
		}
	}

	private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, Vec3 position, float u, float v,
			float red, float green, float blue) {
		buffer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
				.setColor(clamp(red), clamp(green), clamp(blue), 255)
				.setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
				.setNormal(pose, 0, 1, 0);
	}

	/**
	 * The cast truncates before clamping: 127.9 gives 127, 300 gives 255 and a negative product
	 * gives 0.
	 */
	private static int clamp(float value) {
		return Math.max(0, Math.min(255, (int) value));
	}
}
