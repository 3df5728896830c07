package dev.taltenex.reawakening.adam.cape;

/**
 * Smooths a counter received in pulses. Between pulses it advances by one per
 * tick; a pulse only replaces the value outright if the two have drifted apart
 * by more than {@link #SLACK}.
 */
public final class SmoothClock {

    /** Ticks the march may drift before the pulse wins. */
    private static final int SLACK = 2;

    private int value;
    private boolean started;

    public void tick(int pulse) {
        // Zero or a negative pulse resets the clock, and the next positive pulse is taken as is.
        if (pulse <= 0) {
            value = 0;
            started = false;
        } else if (!started) {
            value = pulse;
            started = true;
        } else {
            // Example: value 10 and pulse 12 expects 11, a drift of 1, so it gives 11. Pulse 15
            // drifts by 4, more than 2, so it gives 15.
            value = Math.abs(pulse - (value + 1)) > SLACK ? pulse : value + 1;
        }
    }

    public int get() {
        return value;
    }
}
