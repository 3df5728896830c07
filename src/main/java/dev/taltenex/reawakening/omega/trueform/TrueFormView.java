package dev.taltenex.reawakening.omega.trueform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntPredicate;

/**
 * The client's replicated set of entity ids currently in True Form, kept current by the True Form payload.
 * A {@link ConcurrentHashMap} set, to be safe against the network thread.
 */
public final class TrueFormView {

    private TrueFormView() {}

    private static final Set<Integer> ON = ConcurrentHashMap.newKeySet();

    public static boolean isOn(int playerId) {
        return ON.contains(playerId);
    }

    /** Record (or clear) {@code playerId}'s True Form state. */
    public static void set(int playerId, boolean on) {
        if (on) {
            ON.add(playerId);
        } else {
            ON.remove(playerId);
        }
    }

    /** Drop ids the predicate rejects. */
    public static void retain(IntPredicate keep) {
        ON.removeIf(id -> !keep.test(id));
    }

    /** Drop the whole replicated set. */
    public static void clear() {
        ON.clear();
    }
}
