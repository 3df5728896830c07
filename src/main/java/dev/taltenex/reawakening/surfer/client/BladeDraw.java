package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * Shared pieces of the model-driven blade: the scale, the handheld transform, and the
 * two-layer draw (metal by the world's light, glow always lit).
 */
final class BladeDraw {

    /** Scale of the blade model in item space. */
    static final float SCALE = 0.4F;
    private static final float DEG = Mth.DEG_TO_RAD;

    private BladeDraw() {
    }

    /** Handheld transform: offset in 1/16 units, yaw and roll in degrees, then scale
     *  about the model's centre. */
    static void handheld(PoseStack pose, float px, float py, float pz,
                         float yawDeg, float rollDeg, float scale) {
        // Offsets are in sixteenths of a block, so 8 becomes 0.5.
        pose.translate(px / 16.0F, py / 16.0F, pz / 16.0F);
        pose.mulPose(new Quaternionf().rotationXYZ(0.0F, yawDeg * DEG, rollDeg * DEG));
        pose.scale(scale, scale, scale);
        // This is applied last, nearest the vertices, so the model's centre (0.5, 0.5, 0.5) sits
        // on the pivot. The rotation and scale then act about that centre.
        pose.translate(-0.5F, -0.5F, -0.5F);
    }

    /** Moves the model into item-render space: an offset, a 135° roll, and the scale. */
    static void inItemSpace(PoseStack pose) {
        pose.translate(7.0F / 32.0F, 7.0F / 32.0F, 0.5F);
        pose.mulPose(Axis.ZP.rotationDegrees(135.0F));
        pose.scale(SCALE, SCALE, SCALE);
    }

    /** Both layers; the glow is full-bright so it reads in the dark. */
    static void draw(ModelPart model, PoseStack pose, MultiBufferSource buffers,
                     int light, float glow) {
        model.getChild("metal").render(pose,
                buffers.getBuffer(RenderType.entityCutoutNoCull(BladeModel.TEXTURE)),
                light, OverlayTexture.NO_OVERLAY);
        // Maps glow from 0..1 to a grey channel. The clamp covers values outside that range.
        int g = Mth.clamp((int) (glow * 255.0F), 0, 255);
        model.getChild("glow").render(pose,
                buffers.getBuffer(RenderType.eyes(BladeModel.TEXTURE)),
                0xF000F0, OverlayTexture.NO_OVERLAY, 0xFF000000 | g << 16 | g << 8 | g);
    }

    /** The blade's glow pulse over time. */
    static float edgeGlow(float ticks) {
        // The glow oscillates between 0.55 and 0.95.
        return 0.75F + 0.20F * Mth.sin(ticks * 0.15F);
    }
}
