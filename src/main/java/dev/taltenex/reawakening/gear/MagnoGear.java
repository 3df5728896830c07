/*
 * Gives each player's Magno sense radius and flight time; both methods ignore the player and
 * return the base constants, so every player gets 8 and 30.
 */
package dev.taltenex.reawakening.gear;

import net.minecraft.world.entity.player.Player;

/** Per-player Magno gear values; currently the same for every player. */
public final class MagnoGear {

    public static final int BASE_RADIUS = 8;
    public static final int BASE_FLIGHT_SECONDS = 30;

    private MagnoGear() {
    }

    public static int senseRadius(@SuppressWarnings("unused") Player player) {
        return BASE_RADIUS;
    }

    public static int flightSeconds(@SuppressWarnings("unused") Player player) {
        return BASE_FLIGHT_SECONDS;
    }
}
