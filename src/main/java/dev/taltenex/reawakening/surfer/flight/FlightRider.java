/*
 * Holds the mutable per-player flight state kept in CosmicFlight.RIDERS and shared by the stamina,
 * board, sync and mastery steps.
 */
package dev.taltenex.reawakening.surfer.flight;

import net.minecraft.world.phys.Vec3;

final class FlightRider {

    long lastPassive;

    int drainClock;

    boolean board;

    int linger;

    Vec3 heading;

    double speed;

    int sentStage;

    int syncClock;

    double travelled;

    Vec3 lastPos;

    FlightRider(Vec3 start) {
        this.lastPos = start;
    }
}
