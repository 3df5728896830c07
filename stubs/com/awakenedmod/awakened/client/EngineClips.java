// Stand-in for the Awakened engine: the player-animation clips its jar ships (assets/awakened/player_animations).
package com.awakenedmod.awakened.client;

import com.zigythebird.playeranim.animation.PlayerAnimResources;
import net.minecraft.resources.ResourceLocation;

/** Makes the engine's bundled clips known to PlayerAnimationLib, as loading its resources would. */
public final class EngineClips {
    /** The clips the engine ships, by path in the {@code awakened} namespace. */
    private static final String[] SHIPPED = {"surfer_fly", "surfer_ride", "surfer_tuck", "surfer_beam", "surfer_slash_h",
            "surfer_slash_d", "surfer_raise", "surfer_guard", "surfer_nova_charge", "surfer_bang_charge"};

    private EngineClips() {}

    public static void load() {
        for (String path : SHIPPED) PlayerAnimResources.register(ResourceLocation.fromNamespaceAndPath("awakened", path));
    }
}
