package dev.taltenex.reawakening.hv.camp;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * An entity's camp and its role there, stored in the entity's persistent data so
 * it survives reloads and can be read without a scan.
 */
public final class CampRoles {

    private CampRoles() {}

    /**
     * Keys stored on entities; renaming them leaves existing entities untagged.
     */
    static final String CAMP = "reawakening_camp";
    static final String ROLE = "reawakening_camp_role";
    /** game tick a refugee was freed — see {@link CampLife} */
    static final String FREED_AT = "reawakening_camp_freed";

    /** Part of the camp's garrison. */
    public static final String GARRISON = "garrison";
    public static final String CAPTAIN = "captain";
    /** Held in a cage until a player frees it. */
    public static final String CAPTIVE = "captive";
    /** A freed captive walking away from the camp. */
    public static final String REFUGEE = "refugee";

    public static final String DEFENDER = "defender";
    public static final String ALLY = "ally";
    public static final String SETTLER = "settler";

    /**
     * Overwrites any earlier camp and role, so retagging a captive as a refugee replaces its role.
     */
    static void tag(Entity mob, Camp camp, String role) {
        mob.getPersistentData().putUUID(CAMP, camp.id);
        mob.getPersistentData().putString(ROLE, role);
    }

    static void untag(Entity mob) {
        mob.getPersistentData().remove(CAMP);
        mob.getPersistentData().remove(ROLE);
    }

    /**
     * An empty string, never null, for an untagged entity.
     */
    public static String role(Entity mob) {
        return mob.getPersistentData().getString(ROLE);
    }

    /**
     * Null when the entity has no camp tag.
     */
    static UUID camp(Entity mob) {
        return mob.getPersistentData().hasUUID(CAMP) ? mob.getPersistentData().getUUID(CAMP) : null;
    }

    /** This mob has {@code role} in {@code camp}. */
    static boolean is(Entity mob, Camp camp, String role) {
        // camp.id is the receiver, so a null from camp(mob) simply gives false.
        return camp.id.equals(camp(mob)) && role.equals(role(mob));
    }
}
