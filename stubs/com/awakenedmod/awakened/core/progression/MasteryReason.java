// Stand-in for the Awakened engine: MasteryReason, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.progression;

/** Why mastery XP is awarded, with the XP each reason gives. */
public enum MasteryReason {
    HIT(5.0),
    USE(1.0);

    private final double xp;

    MasteryReason(double xp) { this.xp = xp; }

    public double xp() { return xp; }
}
