package dev.taltenex.reawakening.kraken;

import net.minecraft.server.level.ServerPlayer;

/**
 * Grants and revokes the flight ability a rig uses to keep a player up, and clears fall distance.
 */
public final class KrakenMobility {

    private KrakenMobility() {}

    /** Grants the float, and tells the client only when something changed. */
    public static void hold(ServerPlayer player) {
        boolean told = false;
        // Checking first means a repeated call does not send an abilities packet each time.
        if (!player.getAbilities().mayfly) {
            player.getAbilities().mayfly = true;
            told = true;
        }
        if (player.getAbilities().flying) {
            // Flying itself stays off; only mayfly is granted.
            player.getAbilities().flying = false;
            told = true;
        }
        if (told) player.onUpdateAbilities();
        // Fall distance is reset on every call, so height dropped while kept up does not count
        // toward fall damage.
        player.resetFallDistance();
    }

    /** Revokes flight and clears fall distance, except for creative and spectator players. */
    public static void release(ServerPlayer player) {
        // Creative and spectator players keep their own flight, and their fall distance is left
        // untouched.
        if (player.isCreative() || player.isSpectator()) return;
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
        player.resetFallDistance();
    }
}
