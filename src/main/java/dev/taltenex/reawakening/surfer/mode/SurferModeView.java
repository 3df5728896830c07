package dev.taltenex.reawakening.surfer.mode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side table of surfer modes keyed by entity id, filled from what the server sends.
 * The server side lives in {@link SurferModes}.
 */
public final class SurferModeView {

    /**
     * Keyed by entity id, as sent in the payload, rather than by UUID.
     */
    private static final Map<Integer, SurferMode> MODES = new ConcurrentHashMap<>();

    private SurferModeView() {
    }

    public static SurferMode of(int id) {
        // An absent entry reads as BOARD; use holds to tell absence apart from a real BOARD entry.
        return MODES.getOrDefault(id, SurferMode.BOARD);
    }

    public static boolean holds(int id) {
        return MODES.containsKey(id);
    }

    public static boolean blade(int id) {
        return of(id) == SurferMode.BLADE;
    }

    public static void set(int id, SurferMode mode) {
        MODES.put(id, mode);
    }

    public static void remove(int id) {
        MODES.remove(id);
    }

    public static void clear() {
        MODES.clear();
    }
}
