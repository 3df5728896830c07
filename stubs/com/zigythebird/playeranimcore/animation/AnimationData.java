// Stand-in for PlayerAnimationLib: AnimationData (per-frame data handed to animations), written from how reAwakening calls it.
package com.zigythebird.playeranimcore.animation;

public class AnimationData {
    private final float partialTick;

    public AnimationData(float partialTick) { this.partialTick = partialTick; }

    public float getPartialTick() { return partialTick; }
}
