package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.surfer.flight.client.FlightMotion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Draws Surfer's surf board under the player's feet while riding, with a
 * speed-dependent tilt, a swoop in and out over {@link FlightMotion#board},
 * and the glow, aura and spark effects.
 */
public class SurfBoardLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /** Limit of the head-pitch tilt, degrees. */
    private static final float MAX_TILT = 24.0F;

    /** Height of the board's pivot, model units. */
    private static final float FEET = 1.5F;

    /** Eased tilt per rider, degrees; removed when the board is gone. */
    private static final Map<Integer, Float> TILT = new ConcurrentHashMap<>();

    private final ModelPart board;

    public SurfBoardLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                          ModelPart board) {
        super(parent);
        this.board = board;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        int id = player.getId();
        float a = FlightMotion.board(id, partialTick);
        // A board fraction of zero or below means no board. The eased tilt is dropped so the next
        // ride starts at its goal instead of an old angle.
        if (a <= 0.0F) {
            TILT.remove(id); // ride over: next ride starts fresh
            return;
        }
        // Invisible riders still count as riding and keep their tilt, but draw nothing.
        if (player.isInvisible()) return;

        // Speed is normalised to 0 to 1 at 1.2. For example, 0.6 gives 0.5, and anything at or
        // above 1.2 gives 1.
        float driftT = Mth.clamp(FlightMotion.speed(id) / 1.2F, 0.0F, 1.0F);
        // Slow idle wobble at low speed, blending into head pitch at speed.
        float goal = Mth.lerp(driftT,
                Mth.sin(ageInTicks * 0.09F) * 2.0F + Mth.sin(ageInTicks * 0.23F) * 0.6F,
                Mth.clamp(headPitch * 0.4F, -MAX_TILT, MAX_TILT));
        // Ease toward the goal so changes don't pop.
        float tilt = Mth.lerp(0.15F, TILT.getOrDefault(id, goal), goal);
        TILT.put(id, tilt);

        pose.pushPose();
        // Keep the board level regardless of the animated body pose.
        RiderBody.unturn(player, pose);
        // Follow the animated feet.
        pose.translate(0.0F, -RiderBody.feetLift(player) / 16.0F, 0.0F);

        // The swoop offset comes before the tilt and scale, so the arrival path is not itself
        // tilted or shrunk.
        float squash = swoop(pose, a, FlightMotion.arriving(id));
        // Tilt and scale pivot around height FEET rather than the model origin.
        pose.translate(0.0F, FEET, 0.0F);
        pose.mulPose(Axis.XP.rotationDegrees(tilt));
        pose.scale(squash, squash, squash);
        pose.translate(0.0F, -FEET, 0.0F);
        board.render(pose, buffer.getBuffer(RenderType.entityCutoutNoCull(SurfBoardModel.TEXTURE)),
                light, OverlayTexture.NO_OVERLAY);
        // Glow runs from 0.55 at rest to 1.0 at full speed, plus a 0.08 shimmer. The board
        // fraction is capped at 1 for all effects.
        BoardGlow.draw(pose, buffer, (0.55F + 0.45F * driftT + 0.08F * Mth.sin(ageInTicks * 0.12F)) * Math.min(1.0F, a));
        BoardAura.draw(board, pose, buffer, ageInTicks, Math.min(1.0F, a), driftT);
        BoardKrackle.draw(pose, buffer, ageInTicks, id, Math.min(1.0F, a), driftT);

        pose.popPose();
    }

    /** Offset and turn for the board's arrival or departure, eased over the
     *  board fraction; returns the scale. */
    private static float swoop(PoseStack pose, float p, boolean arriving) {
        // Once fully arrived there is no offset and the scale is 1.
        if (p >= 1.0F) return 1.0F;
        // Arrival eases with an overshoot, while departure follows a plain quadratic.
        float ease = arriving ? easeOutBack(p) : p * p;
        float inv = 1.0F - ease;
        pose.translate(0.0F, FEET + inv * (arriving ? 0.9F : 1.3F), inv * (arriving ? 1.5F : 2.2F));
        pose.mulPose(Axis.YP.rotationDegrees(inv * (arriving ? 110.0F : -70.0F)));
        pose.mulPose(Axis.ZP.rotationDegrees(inv * (arriving ? 25.0F : -40.0F)));
        pose.translate(0.0F, -FEET, 0.0F);
        // Scale runs from 0.45 at ease 0 to 1 at ease 1. The arrival overshoot peak of about 1.1
        // would give 1.055, so it is clamped to 1.05.
        return Mth.clamp(0.45F + 0.55F * ease, 0.3F, 1.05F);
    }

    /** easeOutBack, c1=1.70158: rises to 1, overshooting slightly. */
    private static float easeOutBack(float x) {
        float c1 = 1.70158F, c3 = c1 + 1.0F, r = x - 1.0F;
        // This gives 0 at x=0 and 1 at x=1. It peaks at about 1.1 near x=0.58 before settling back
        // to 1.
        return 1.0F + c3 * r * r * r + c1 * r * r;
    }
}
