// Stand-in for PlayerAnimationLib: Vec3f, written from how reAwakening calls it.
package com.zigythebird.playeranimcore.math;

public record Vec3f(float x, float y, float z) {
    public static final Vec3f ZERO = new Vec3f(0F, 0F, 0F);
}
