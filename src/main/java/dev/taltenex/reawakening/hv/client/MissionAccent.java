package dev.taltenex.reawakening.hv.client;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.net.MissionView;

/**
 * The side colour used throughout the mission UI. It matches the own faction; story and event
 * missions keep their own colours. With no faction chosen yet, a neutral grey.
 */
public final class MissionAccent {

    /**
     * ARGB with full alpha, like the other colours here.
     */
    public static final int NO_SIDE = 0xFF9AA0AA;

    /** Story missions keep their own colour whatever the side. */
    public static final int STORY = 0xFFB070FF;

    /** Events keep their own colour too, and take precedence over story. */
    public static final int EVENT = 0xFFFF9A3C;

    private MissionAccent() {}

    public static boolean isEvent(MissionView view) {
        return view.kind() == MissionView.EVENT;
    }

    public static int side() {
        Faction faction = HvClientState.myFaction();
        // Without a faction, the grey is used rather than NONE's own colour.
        return faction == Faction.NONE ? NO_SIDE : faction.color;
    }

    /** The colour for this mission: events and story missions keep their own, everything else
     *  takes the given default. */
    public static int of(MissionView view, int otherwise) {
        // Checked before story, so an event mission that is also story shows the event colour.
        if (isEvent(view)) {
            return EVENT;
        }
        return view.kind() == MissionView.STORY
                ? STORY : otherwise;
    }
}
