/*
 * Links entities to a mission through two persistent-data entries and reads those links back. tag
 * stores the owner key and the mission uid joined by a bar, plus a role string. owner and uid
 * split that stored text at its first bar. untag removes both entries, and tagged checks only the
 * mission entry.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionOwner;

import net.minecraft.world.entity.Entity;

/** Tags (persistent data) and display rules for entities spawned by mission sites. */
public final class SiteRoles {
    /**
     * Key whose value takes the form owner key, bar, mission uid, as written by tag.
     */
    public static final String MISSION = "reawakening_mission";
    public static final String ROLE = "reawakening_role";

    /**
     * Role values stored under ROLE; shown decides which of them the player sees.
     */
    public static final String ELITE = "elite";
    public static final String GUARD = "guard";
    public static final String CAPTIVE = "captive";
    public static final String HERD = "herd";
    public static final String ATTACKER = "attacker";
    public static final String RIVAL = "rival";
    public static final String AMBUSH = "ambush";
    public static final String QUARRY = "quarry";
    public static final String REINFORCEMENT = "reinforcement";
    public static final String HUNTER = "hunter";
    public static final String LIEUTENANT = "lieutenant";

    private SiteRoles() {}

    public static void tag(Entity entity, MissionOwner owner, ActiveMission mission, String role) {
        // For example, owner key k and uid u store "k|u", which owner() and uid() split again at
        // the first bar.
        entity.getPersistentData().putString(MISSION, owner.key() + "|" + mission.uid);
        entity.getPersistentData().putString(ROLE, role);
    }

    public static void untag(Entity entity) {
        entity.getPersistentData().remove(MISSION);
        entity.getPersistentData().remove(ROLE);
    }

    public static boolean tagged(Entity entity) {
        // Only the mission entry counts, so an entity carrying a role but no mission link is
        // reported as untagged.
        return entity.getPersistentData().contains(MISSION);
    }

    public static String role(Entity entity) {
        return entity.getPersistentData().getString(ROLE);
    }

    public static MissionOwner owner(Entity entity) {
        String raw = entity.getPersistentData().getString(MISSION);
        int bar = raw.indexOf('|');
        // With no bar, as when the entry is missing, there is no owner and the result is null;
        // otherwise the text before the first bar is parsed.
        return bar < 0 ? null : MissionOwner.parse(raw.substring(0, bar));
    }

    public static String uid(Entity entity) {
        String raw = entity.getPersistentData().getString(MISSION);
        int bar = raw.indexOf('|');
        // Everything after the first bar is the uid, so any later bars stay part of it.
        return bar < 0 ? "" : raw.substring(bar + 1);
    }

    /** Roles that are shown to the player; guards, attackers, ambushers and
     *  reinforcements are not. */
    public static boolean shown(String role) {
        // A null role matches none of these, because equals is called on the constants.
        return ELITE.equals(role) || CAPTIVE.equals(role) || HERD.equals(role)
                || RIVAL.equals(role) || QUARRY.equals(role)
                || HUNTER.equals(role) || LIEUTENANT.equals(role);
    }
}
