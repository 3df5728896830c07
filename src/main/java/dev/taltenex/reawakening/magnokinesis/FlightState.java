/*
 * Holds the mutable state of one magnetic flight, shared between the flight code and its takeoff
 * logic. enter switches the phase and resets phaseTicks, which tick counts within each phase.
 */
package dev.taltenex.reawakening.magnokinesis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

final class FlightState {

    final MetalKind kind;

    final List<RailSpikeEntity> orbiters = new ArrayList<>();

    MagnoPlatformEntity platform;

    int ticks;

    FlightPhase phase = FlightPhase.GATHER;
    int phaseTicks;

    boolean surging;
    Vec3 heading;
    double surgeSpeed;

    Vec3 lastPos;

    double travelled;

    FlightState(MetalKind kind, Vec3 start) {
        this.kind = kind;
        this.lastPos = start;
    }

    void enter(FlightPhase next) {
        phase = next;
        phaseTicks = 0;
    }
}
