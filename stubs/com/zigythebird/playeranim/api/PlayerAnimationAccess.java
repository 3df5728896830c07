// Stand-in for PlayerAnimationLib: PlayerAnimationAccess, written from how reAwakening calls it.
package com.zigythebird.playeranim.api;

import com.zigythebird.playeranim.animation.PlayerAnimManager;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAnimManager> MANAGERS = new WeakHashMap<>();

    private PlayerAnimationAccess() {}

    /** The player's manager, its layers built from every registered factory on first use. */
    public static PlayerAnimManager getManager(AbstractClientPlayer player) {
        return MANAGERS.computeIfAbsent(player, p -> {
            PlayerAnimManager m = new PlayerAnimManager();
            for (PlayerAnimationFactory.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries())
                m.addLayer(e.id(), e.priority(), e.factory().apply(p));
            return m;
        });
    }

    public static IAnimation getPlayerAnimationLayer(AbstractClientPlayer player, ResourceLocation id) {
        IAnimation layer = getManager(player).getLayer(id);
        if (layer == null) throw new IllegalArgumentException("No animation layer " + id);
        return layer;
    }
}
