package dev.taltenex.reawakening.surfer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.taltenex.reawakening.surfer.mode.SurferModeView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The blade seen in first person: while the surfer's blade is out, the main-arm hand is
 * cancelled and the blade model is drawn in its place, riding vanilla's swing arc.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class BladeFirstPerson {

    /** Grip offset in hand space. */
    private static final Vector3f GRIP = new Vector3f(0.0706F, -0.054F, -0.022F);
    /** The blade's own axis in hand space. */
    private static final Vector3f BLADE = new Vector3f(-1F / 4F, 1.0F, -7.0F / 25.0F).normalize();
    /** Spin of the edge about the blade axis, in degrees. */
    private static final float EDGE_TURN = 30.0F;
    /** Held scale of the blade model. */
    private static final float SIZE = 0.272F;

    /** Blade orientation in hand space, built once. */
    private static final Quaternionf HOLD = hold();

    private BladeFirstPerson() {
    }

    /**
     * Builds the hold rotation: the edge faces the arm direction projected off the blade
     * axis, turned by {@link #EDGE_TURN} about the blade; the model's +y runs down the
     * blade.
     */
    private static Quaternionf hold() {
        Vector3f arm = new Vector3f(0.0F, 0.0F, -1.0F); // arm direction (arm-local, −z)
        // Removes the blade-axis part of the arm direction, leaving a unit vector perpendicular to
        // the blade.
        Vector3f b = arm.sub(new Vector3f(BLADE).mul(arm.dot(BLADE)), new Vector3f())
                .normalize(); // arm direction with the blade-axis component removed
        b.rotateAxis(EDGE_TURN * Mth.DEG_TO_RAD, BLADE.x, BLADE.y, BLADE.z);
        Vector3f a = new Vector3f(BLADE).negate();
        // a × b would flip the handedness of the basis; b × a keeps it a rotation.
        Vector3f c = new Vector3f(b).cross(a);
        // The columns b, a, c are orthonormal and right-handed. setFromNormalized relies on that,
        // and they become the model's +x, +y and +z.
        return new Quaternionf().setFromNormalized(new Matrix3f(b, a, c));
    }

    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        AbstractClientPlayer player = Minecraft.getInstance().player;
        if (player == null || !SurferModeView.blade(player.getId())) return;
        // Picks the hand slot that renders on the player's main arm, so left-handed players get
        // the blade in the right place.
        InteractionHand self = player.getMainArm() == HumanoidArm.RIGHT
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        if (event.getHand() != self) return; // leave the other hand alone
        if (player.isUsingItem() && player.getUsedItemHand() == self) return; // item in use: vanilla's

        ModelPart blade = BladeModel.model();
        if (blade == null) return; // model not ready → vanilla hand stays

        // Cancelling happens only after the model is confirmed, so the vanilla hand is never
        // hidden with nothing drawn in its place.
        event.setCanceled(true);

        float swing = event.getSwingProgress();
        PoseStack pose = event.getPoseStack();
        // Every transform below is undone by the matching popPose, so nothing leaks into later
        // hand rendering.
        pose.pushPose();

        // Vanilla's swing arc.
        float root = Mth.sqrt(swing);
        // The square root eases the arc. For example, swing 0.25 gives root 0.5, an x offset of
        // −0.4 and a y offset of 0.
        pose.translate(-0.4F * Mth.sin(root * Mth.PI),
                0.2F * Mth.sin(root * Mth.TWO_PI),
                -0.2F * Mth.sin(swing * Mth.PI));
        // Hand placement, lowered by the equip animation, then the swing rotations.
        pose.translate(0.56F, -0.52F - 0.6F * event.getEquipProgress(), -0.72F);
        // Squaring swing delays this twist toward the end of the swing.
        float burst = Mth.sin(swing * swing * Mth.PI);
        float s = Mth.sin(root * Mth.PI);
        pose.mulPose(Axis.YP.rotationDegrees(45.0F - 20.0F * burst));
        pose.mulPose(Axis.ZP.rotationDegrees(-20.0F * s));
        pose.mulPose(Axis.XP.rotationDegrees(-80.0F * s));
        pose.mulPose(Axis.YP.rotationDegrees(-45.0F));

        // The grip lands, then the scale.
        pose.translate(GRIP.x, GRIP.y, GRIP.z);
        // The hold rotation and scale are applied after the grip offset, so they pivot about the
        // grip point.
        pose.mulPose(HOLD);
        pose.scale(SIZE, SIZE, SIZE);

        BladeDraw.draw(blade, pose, event.getMultiBufferSource(), event.getPackedLight(),
                BladeDraw.edgeGlow(player.tickCount + event.getPartialTick()));

        pose.popPose();
    }
}
