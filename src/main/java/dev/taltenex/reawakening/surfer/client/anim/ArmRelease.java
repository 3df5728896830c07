package dev.taltenex.reawakening.surfer.client.anim;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

/**
 * Tells whether each arm is taken by the vanilla swing or item use pose, so that
 * {@link ClipLayer} can hand that arm back to vanilla.
 */
public final class ArmRelease {
    private ArmRelease() {}

    /** 1 while the swing/use pose is active on the right hand, else 0. */
    public static float right(Player player) {
        return busy(player, HumanoidArm.RIGHT) ? 1f : 0f;
    }

    /** 1 while the swing/use pose is active on the left hand, else 0. */
    public static float left(Player player) {
        return busy(player, HumanoidArm.LEFT) ? 1f : 0f;
    }

    /**
     * Covers the two pose paths at once: a swing still running on that arm, or an item being used
     * with the hand on that side.
     */
    private static boolean busy(Player player, HumanoidArm arm) {
        // Either signal counts, so an arm stays busy while attackAnim is above zero even after
        // swinging has cleared.
        boolean swinging = player.swinging || player.attackAnim > 0f;
        if (swinging && side(player, player.swingingArm) == arm) {
            return true;
        }
        return player.isUsingItem() && side(player, player.getUsedItemHand()) == arm;
    }

    private static HumanoidArm side(Player player, InteractionHand hand) {
        // A swing with no recorded hand is put on the main hand.
        if (hand == null) {
            hand = InteractionHand.MAIN_HAND;
        }
        // The off hand is always the arm opposite the main arm, so left-handed players map to the
        // mirrored side.
        return hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
    }
}
