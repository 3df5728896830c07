package dev.taltenex.reawakening.fate.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/** The cloak surface as one shared function. Coordinates are in 1/16 block,
 *  centred on the body, neck near y 0 and hem toward y {@value #LENGTH}. */
final class CloakShape {

    private CloakShape() {
    }

    /** Neck-to-hem length and neck half-width. */
    static final float LENGTH = 21, HALF_WIDTH = 5.2f;

    /** How strongly the cloak streams, 0..1: horizontal speed, plus a boost
     *  when flying or moving fast off the ground. */
    static float flow(Player p) {
        // xo/zo are last tick's position, so speed is in blocks per tick.
        double dx = p.getX() - p.xo;
        double dz = p.getZ() - p.zo;
        float speed = (float) Math.sqrt(dx * dx + dz * dz);
        // Airborne boost: flying, or moving fast while off the ground
        float stirred = p.getAbilities().flying || (!p.onGround() && speed > 0.4f) ? 0.35f : 0f;
        // On the ground at 0.3 blocks/tick, flow is 0.48. Any speed above 0.625 saturates at 1.
        return Mth.clamp(stirred + speed * 1.6f, 0f, 1f);
    }

    /** @param u lateral coordinate -1..1, @param v drop 0 (neck) .. 1 (hem). */
    static float x(float u, float v, float age, float flow) {
        // Widens by up to 45% at the hem: half-width 5.2 at the neck, 7.54 at v = 1. The sway
        // scales with v, so the neck stays put.
        return u * HALF_WIDTH * (1f + 0.45f * v)
                + Mth.sin(age * 0.07f + v * 2.5f) * 0.4f * v;
    }

    static float y(float u, float v, float age, float flow) {
        // Flow lifts the hem by up to 40%: it reaches y 20.8 at rest and 12.4 at full flow.
        return -0.2f + v * LENGTH * (1f - 0.4f * flow);
    }

    static float z(float u, float v, float age, float flow) {
        // Base depth of 2.2 behind the body. Up to 0.6 more at the neck centre, fading to 0 at the
        // side edges and the hem.
        float settle = 2.2f + (1f - v) * (1f - v) * 0.6f * (1f - Math.abs(u));
        // At rest the surface hangs close and flares out toward the hem; with
        // flow it trails out behind
        float rest = (0.4f + 2.6f * v * Mth.sqrt(v)) * (1f - flow)
                + LENGTH * 0.7f * flow * v;
        // Waves running down the surface, faster and stronger with flow
        float wave = Mth.sin(v * 4f - age * (0.12f + 0.25f * flow) + u * 1.6f)
                * (0.35f + 0.7f * flow) * v;
        // rest and wave both scale with v, so the neck row stays fixed while the hem moves.
        return settle + rest + wave;
    }
}
