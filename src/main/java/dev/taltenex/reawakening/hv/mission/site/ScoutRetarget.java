/*
 * Runs once per structure-placed mission, before the mission becomes active. It finds the real
 * structure nearest the mission's home and, if the stored site is 48 or more blocks away from it,
 * moves the site there through SitePicker. Returns true only when the site was moved.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.SitePlace;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

final class ScoutRetarget {

    /**
     * A mission-state flag, set before any lookup so the check runs only once even when the
     * dimension or structure is not found.
     */
    private static final String CHECKED = "scout_v2";

    private ScoutRetarget() {}

    static boolean check(MinecraftServer server, ActiveMission mission, MissionTemplate m) {
        if (m.site().place() != SitePlace.STRUCTURE) {
            return false;
        }
        if (mission.state.getBoolean(CHECKED) || MissionState.active(mission)) {
            return false;
        }
        mission.state.putBoolean(CHECKED, true);
        ServerLevel dim = server.getLevel(MissionState.dimensionKey(mission));
        if (dim == null) {
            return false;
        }
        BlockPos home = MissionState.home(mission);
        BlockPos real = StructureLookup.nearest(dim, home, m.site().structures());
        if (real == null) {
            return false;
        }
        BlockPos guessed = MissionState.site(mission);
        // Manhattan distance in x and z. Offsets of 30 and 20 give 50, so the site moves; offsets
        // of 30 and 10 give 40, so it stays.
        if (Math.abs(guessed.getX() - real.getX()) + Math.abs(guessed.getZ() - real.getZ()) < 48) {
            return false;
        }
        SitePicker.markStructure(dim, mission, home, real);
        return true;
    }
}
