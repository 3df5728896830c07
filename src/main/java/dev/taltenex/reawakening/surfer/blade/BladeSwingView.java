/*
 * Keeps a client-side table of the latest swing action for each entity id, which the network
 * handler writes and callers read through of.
 */
package dev.taltenex.reawakening.surfer.blade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BladeSwingView {

    public static final int SLASH = 0, CLEAVE = 1, GUARD = 2, PARRY = 3, CHARGE = 4, NOVA = 5, REST = 6;

    public record Action(int kind, long start, int ticks, float roll) {
        public float progress(double partialTicks) {
            // Returns a value from 0 to 1: the time elapsed since start divided by ticks, clamped,
            // with zero or negative ticks counting as finished. For example, with start 100 and
            // ticks 6, a time of 103.0 gives 0.5.
            return ticks <= 0 ? 1f : (float) Math.min(1.0, Math.max(0.0, (partialTicks - start) / ticks));
        }
    }

    private static final Map<Integer,Action> LAST = new ConcurrentHashMap<>();
    private BladeSwingView() {}
    public static Action of(int player) { return LAST.get(player); }
    public static void set(int player, Action a) { LAST.put(player, a); }
    public static void clear() { LAST.clear(); }
}
