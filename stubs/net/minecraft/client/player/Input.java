// Stand-in for Minecraft 1.21.1: Input, written from how reAwakening calls it.
package net.minecraft.client.player;

/** The movement keys held this tick, set by the host. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** Recomputes the impulses from the direction flags (x0.3 while sneaking when asked). */
    public void tick(boolean slow, float slowFactor) {
        forwardImpulse = up == down ? 0 : up ? 1 : -1;
        leftImpulse = left == right ? 0 : left ? 1 : -1;
        if (slow) {
            forwardImpulse *= slowFactor;
            leftImpulse *= slowFactor;
        }
    }
}
