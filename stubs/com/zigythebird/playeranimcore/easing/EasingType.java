// Stand-in for PlayerAnimationLib: EasingType, written from how reAwakening calls it.
package com.zigythebird.playeranimcore.easing;

public enum EasingType {
    LINEAR, EASE_IN_OUT_SINE;

    public float apply(float t) {
        t = Math.max(0F, Math.min(1F, t));
        return this == LINEAR ? t : (float) (-(Math.cos(Math.PI * t) - 1) / 2);
    }
}
