package dev.taltenex.reawakening.surfer.anim;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SkillPoseView {

    public static final int RAISE = 0;

    // One timed pose: which pose, when it began (client game-tick), and how long it runs — in client ticks.
    public record Pose(int pose, long start, int ticks) {
        /**
         * True for ticks ticks from start: start 100, ticks 5 shows on 100 to 104. Ticks of zero
         * or less never show.
         */
        public boolean showing(long now) {
            return now - start < ticks;
        }
    }

    /**
     * Keyed by entity id. Entries are replaced per player and only removed by clear().
     */
    private static final Map<Integer, Pose> POSES = new ConcurrentHashMap<>();

    private SkillPoseView() {}

    public static Pose of(int player) {
        return POSES.get(player);
    }

    static void set(int player, Pose pose) {
        POSES.put(player, pose);
    }

    public static void clear() {
        POSES.clear();
    }
}
