// Stand-in for PlayerAnimationLib: IAnimatedPlayer (the accessor the library mixes into client players), written from how reAwakening calls it.
package com.zigythebird.playeranim.accessors;

import com.zigythebird.playeranim.animation.PlayerAnimManager;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import net.minecraft.client.player.AbstractClientPlayer;

public interface IAnimatedPlayer {
    default PlayerAnimManager playerAnimLib$getAnimManager() {
        return PlayerAnimationAccess.getManager((AbstractClientPlayer) this);
    }
}
