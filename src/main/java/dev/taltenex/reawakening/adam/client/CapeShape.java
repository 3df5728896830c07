package dev.taltenex.reawakening.adam.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/** The cape's drape as a function of lane across it, position down it, time and how much it is streaming. */
final class CapeShape {
    /** Length of the cape. */
    static final float LENGTH = 23.0F;
    /** Half the width of the cape at the top. */
    static final float HALF_WIDTH = 5.6F;

    private CapeShape() {
    }

    /** How much the cape streams out: horizontal speed, plus a lift while flying or moving fast in the air. */
    static float flow(Player player) {
        double dx = player.getX() - player.xo;
        double dz = player.getZ() - player.zo;
        float moving = (float) Math.sqrt(dx * dx + dz * dz);
        // A fixed lift of 0.35 applies while flying, or while airborne with horizontal speed above
        // 0.4 per tick.
        float stirred = player.getAbilities().flying || !player.onGround() && moving > 0.4F ? 0.35F : 0.0F;
        // Speed per tick is scaled by 1.6 and clamped. On the ground, 0.2 per tick gives 0.32.
        return Mth.clamp(stirred + moving * 1.6F, 0.0F, 1.0F);
    }

    /** Sideways position: lanes spread toward the hem and sway with time. */
    static float x(float lane, float t, float time, float flowing) {
        // At the hem, lanes spread to 1.35 times the half-width. The sway scales with t, so the
        // top edge stays put.
        return lane * HALF_WIDTH * (1.0F + 0.35F * t) + Mth.sin(time * 0.13F + t * 3.0F) * 0.6F * t;
    }

    /** Position down the cape, shortened as it streams out. */
    static float y(float lane, float t, float time, float flowing) {
        // Full flow shortens the drop to 55%, from 23 to 12.65.
        return t * LENGTH * (1.0F - 0.45F * flowing);
    }

    /**
     * Distance back from the body: billowing out toward the hem while still, swinging back with the flow, with a
     * travelling ripple that grows toward the hem.
     */
    static float z(float lane, float t, float time, float flowing) {
        // Billowing grows from 0.5 at the top to 2.9 at the hem.
        float inflate = 0.5F + 2.4F * t * Mth.sqrt(t);
        // Still, the hem sits about 5.2 back. At full flow it sits 2.3 + 17.25 back, plus the
        // ripple.
        return 2.3F + inflate * (1.0F - flowing)
                + t * LENGTH * 0.75F * flowing
                + Mth.sin(t * 5.0F - time * (0.22F + 0.25F * flowing) + lane * 1.3F) * (0.6F + 0.6F * flowing) * t;
    }
}
