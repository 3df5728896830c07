package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zigythebird.playeranim.accessors.IAnimatedPlayer;
import com.zigythebird.playeranim.animation.PlayerAnimManager;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;

/**
 * Reads the animated body and leg bones so the board can stay level and
 * under the feet regardless of the body pose.
 */
final class RiderBody {
    /** Body pivot height, model units. */
    private static final float PIVOT_Y = 0.70100003F;

    /** Leg length, pixels. */
    private static final float LEG = 12.0F;

    private RiderBody() {}

    /** The active anim manager, or null when absent, inactive or failing. */
    private static PlayerAnimManager anim(AbstractClientPlayer player) {
        try {
            // A player without the accessor fails the cast with a RuntimeException. A missing
            // animation library raises a LinkageError. Both end up as null.
            PlayerAnimManager manager = ((IAnimatedPlayer) player).playerAnimLib$getAnimManager();
            return manager == null || !manager.isActive() ? null : manager;
        } catch (RuntimeException | LinkageError e) { // a failing animation library never breaks the render
            return null;
        }
    }

    /**
     * Undo the animated body pitch and yaw about the body pivot.
     */
    static void unturn(AbstractClientPlayer player, PoseStack pose) {
        PlayerAnimManager manager = anim(player);
        if (manager == null) return;
        PlayerAnimBone body;
        try {
            body = manager.get3DTransform(new PlayerAnimBone("body"));
        } catch (RuntimeException | LinkageError e) { // a throwing lookup must never break the render
            return;
        }
        // Rotate about the body pivot: lift to the pivot, apply the negated body rotations, then
        // drop back.
        pose.translate(0.0F, PIVOT_Y, 0.0F);
        pose.mulPose(Axis.XP.rotation(-body.getRotX()));
        pose.mulPose(Axis.YP.rotation(-body.getRotY()));
        pose.translate(0.0F, -PIVOT_Y, 0.0F);
    }

    /**
     * How many pixels the lower foot is raised by the animated body and leg
     * rotations; 0 with no active animation.
     */
    static float feetLift(AbstractClientPlayer player) {
        PlayerAnimManager manager = anim(player);
        if (manager == null) return 0.0F;
        try {
            float bodyX = manager.get3DTransform(new PlayerAnimBone("body")).getRotX();
            PlayerAnimBone right = manager.get3DTransform(new PlayerAnimBone("right_leg"));
            PlayerAnimBone left = manager.get3DTransform(new PlayerAnimBone("left_leg"));
            // Each leg's vertical reach as a fraction of its length is cos(pitch) times cos(roll),
            // where pitch includes the body's. The larger reach marks the lower foot. With both
            // legs at 60° total pitch the reach is 0.5, giving a lift of 6 pixels.
            float depth = Math.max(Mth.cos(bodyX + right.getRotX()) * Mth.cos(right.getRotZ()),
                    Mth.cos(bodyX + left.getRotX()) * Mth.cos(left.getRotZ()));
            return Math.max(0.0F, LEG * (1.0F - depth));
        } catch (RuntimeException | LinkageError e) { // a throwing lookup must never break the render
            return 0.0F;
        }
    }
}
