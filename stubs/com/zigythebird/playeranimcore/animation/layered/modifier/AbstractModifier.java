// Stand-in for PlayerAnimationLib: AbstractModifier (wraps the animation below it), written from how reAwakening calls it.
package com.zigythebird.playeranimcore.animation.layered.modifier;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

public abstract class AbstractModifier implements IAnimation {
    protected IAnimation anim;

    public void setAnim(IAnimation anim) { this.anim = anim; }
    public IAnimation getAnim() { return anim; }

    @Override public boolean isActive() { return anim != null && anim.isActive(); }
    @Override public void setupAnim(AnimationData data) { if (anim != null) anim.setupAnim(data); }
    @Override public PlayerAnimBone get3DTransform(PlayerAnimBone bone) { return anim == null ? bone : anim.get3DTransform(bone); }
}
