// Stand-in for PlayerAnimationLib: IAnimation (a layer that transforms bones).
package com.zigythebird.playeranimcore.animation.layered;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

public interface IAnimation {
    boolean isActive();
    void setupAnim(AnimationData data);
    PlayerAnimBone get3DTransform(PlayerAnimBone bone);
}
