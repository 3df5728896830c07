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

    /**
     * Entity network ids, not UUIDs, since the server payloads carry getId().
     */
    private static final Set<Integer> ON = ConcurrentHashMap.newKeySet();

    public static boolean isOn(int entityId) {
        return ON.contains(entityId);
    }

    /** Record (or clear) {@code entityId}'s True Form state. */
    public static void set(int entityId, boolean on) {
        if (on) {
            ON.add(entityId);
        } else {
            // Removing an id that is not present changes nothing.
            ON.remove(entityId);
        }
    }

    /** Drop ids the predicate rejects. */
    public static void retain(IntPredicate keep) {
        // Removes every id for which keep returns false.
        ON.removeIf(id -> !keep.test(id));
    }

    /** Drop the whole replicated set. */
    public static void clear() {
        ON.clear();
    }
}
