// Stand-in for the Awakened engine: TempFlight, written from how reAwakening calls it.
package com.awakenedmod.awakened.core;

import net.minecraft.server.level.ServerPlayer;

/** Ends a temporary flight grant. */
public final class TempFlight {
    private TempFlight() {}

    public static void revoke(ServerPlayer player, boolean safeLanding) {
        if (player.isCreative() || player.isSpectator()) return;
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
        if (safeLanding) player.resetFallDistance();
    }
}
