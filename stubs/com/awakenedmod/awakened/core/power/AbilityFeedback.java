// Stand-in for the Awakened engine: AbilityFeedback, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.power;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class AbilityFeedback {
    private AbilityFeedback() {}

    /** Shows the failure on the player's action bar (kept in the player's received messages). */
    public static void fail(ServerPlayer player, String key, Object... args) {
        player.displayClientMessage(Component.translatable(key, args), true);
    }
}
