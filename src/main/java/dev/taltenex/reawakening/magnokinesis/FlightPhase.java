/*
 * Stages of the magnetic flight sequence, advanced by FlightTakeoff.tick.
 */
package dev.taltenex.reawakening.magnokinesis;

public enum FlightPhase {

    GATHER,

    LIFTOFF,

    HOVER,

    GROUNDED
}
