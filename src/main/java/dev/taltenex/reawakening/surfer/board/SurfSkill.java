package dev.taltenex.reawakening.surfer.board;

import dev.taltenex.reawakening.surfer.flight.CosmicFlight;

import net.minecraft.server.level.ServerPlayer;

/**
 * The board actions Surfer's skills trigger — thin intents.
 *
 * <p>The riding state lives with the rest of Surfer's flight: {@link
 * CosmicFlight#onBoard} per player.
 */
public final class SurfSkill {

    private SurfSkill() {}

    /** Is this player currently surfing? */
    public static boolean riding(ServerPlayer player) {
        return CosmicFlight.onBoard(player);
    }

    /**
     * Step off the board; {@link CosmicFlight} handles the drop.
     */
    public static void dismount(ServerPlayer player) {
        // This only forwards the call. The board state itself lives in CosmicFlight.
        CosmicFlight.dropBoard(player);
    }
}
