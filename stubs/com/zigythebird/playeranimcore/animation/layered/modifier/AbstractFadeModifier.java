// Stand-in for PlayerAnimationLib: AbstractFadeModifier (a fade's length and easing), written from how reAwakening calls it.
package com.zigythebird.playeranimcore.animation.layered.modifier;

import com.zigythebird.playeranimcore.easing.EasingType;

public abstract class AbstractFadeModifier extends AbstractModifier {
    private final int length;

    protected AbstractFadeModifier(int length) { this.length = length; }

    public int length() { return length; }

    /** How far the new animation is faded in after {@code ticks}, 0..1. */
    public abstract float getAlpha(float ticks);

    public static AbstractFadeModifier standardFadeIn(int length, EasingType easing) {
        return new AbstractFadeModifier(length) {
            @Override
            public float getAlpha(float ticks) { return easing.apply(length <= 0 ? 1F : ticks / length); }
        };
    }
}
