/*
 * Builds the per-layer sizes for a metal spike by linear interpolation from a thick, short core at
 * the first layer to a thin, long tip at the last, scaled by the metal's own width and length
 * factors, while a per-metal rule picks each layer's twist angle.
 */
package dev.taltenex.reawakening.magnokinesis;

/**
 * Layer geometry for vanilla-block spikes: a thick, short core tapering to a thin, long tip,
 * with a per-metal twist between layers.
 */
public final class HeavySpikeShape {
    private static final float CORE_THICKNESS = 0.42F;
    private static final float CORE_LENGTH = 0.75F;
    private static final float TIP_THICKNESS = 0.14F;
    private static final float TIP_LENGTH = 2.00F;

    private HeavySpikeShape() {
    }

    public record Layer(float thickness, float length, float twist) {
    }

    public static Layer[] layers(MetalKind kind) {
        // At least two layers, so the divisor count - 1 below is never zero.
        int count = Math.max(2, kind.spikeBlocks);
        float thickness = kind.spikeWidth;
        float length = kind.spikeLength;
        Layer[] layers = new Layer[count];
        for (int index = 0; index < count; index++) {
            // The fraction runs from 0 at the first layer to 1 at the last; with three layers it
            // is 0, 0.5, 1, so the middle layer gets thickness 0.28 and length 1.375 before the
            // metal's factors.
            float fraction = (float) index / (count - 1);
            layers[index] = new Layer(
                    lerp(CORE_THICKNESS, TIP_THICKNESS, fraction) * thickness,
                    lerp(CORE_LENGTH, TIP_LENGTH, fraction) * length,
                    twist(kind, index));
        }
        return layers;
    }

    private static float twist(MetalKind kind, int index) {
        return switch (kind) {
            // Adamantium twists cumulatively, so layer 3 sits at 54 degrees; netherite alternates
            // 0 and 45 by index parity.
            case ADAMANTIUM -> index * 18.0F;
            case COPPER -> 45.0F;
            case NETHERITE -> index % 2 == 1 ? 45.0F : 0.0F;
            default -> 0.0F;
        };
    }

    private static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
