package dev.taltenex.reawakening.hv.client;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.net.HvStatePayload;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;

/**
 * Client copy of everything the screen shows: faction and persona per entity id, plus this
 * player's own state snapshot.
 */
public final class HvClientState {

    /**
     * Concurrent maps and volatile fields let readers see writes made on another thread. Entries
     * are overwritten or cleared together, never removed one by one.
     */
    private static final Map<Integer, Faction> FACTIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> PERSONAS = new ConcurrentHashMap<>();
    private static volatile String myPersona = "";
    private static volatile String personaError = "";
    /**
     * Default until the first snapshot arrives. clear() rebuilds the same value, so keep the two
     * in step.
     */
    private static volatile HvStatePayload mine =
            new HvStatePayload(0, 0, 0, 0, 3, List.of());
    /**
     * Receipt time of mine. Both countdowns measure elapsed seconds from here.
     */
    private static volatile long mineAt;
    /** Bumped on every snapshot/state update so screens know when to re-read. */
    private static volatile int version;

    private HvClientState() {}

    public static void setFaction(int entityId, int factionId, String persona) {
        FACTIONS.put(entityId, Faction.byId(factionId));
        PERSONAS.put(entityId, persona);
    }

    /** The persona shown for an entity; empty if it has none. */
    public static String persona(int entityId) {
        return PERSONAS.getOrDefault(entityId, "");
    }

    /** The own player's current persona plus the last error from setting it. */
    public static void setPersona(String persona, String error) {
        myPersona = persona;
        personaError = error;
        version++;
    }

    public static String myPersona() {
        return myPersona;
    }

    public static String personaError() {
        return personaError;
    }

    public static Faction faction(int entityId) {
        return FACTIONS.getOrDefault(entityId, Faction.NONE);
    }

    public static void setMine(HvStatePayload payload) {
        mine = payload;
        mineAt = Util.getMillis();
        version++;
    }

    public static Faction myFaction() {
        return Faction.byId(mine.faction());
    }

    public static int renown() {
        return mine.renown();
    }

    /** Seconds until the player can switch factions, counting locally between snapshots. */
    public static int switchCooldown() {
        // The value the server sent, meaning seconds left at the moment the snapshot was received.
        int server = mine.switchCooldown();
        if (server <= 0) {
            return 0;
        }
        // For example, 30 from the server and a snapshot 12.7 s old gives 30 - 12 = 18. It holds
        // at 0 until the next snapshot.
        return Math.max(0, server - (int) ((Util.getMillis() - mineAt) / 1000L));
    }

    /**
     * Seconds a mission has left, counted down locally between snapshots. {@code -1} = untimed.
     */
    public static int timeLeft(MissionView view) {
        int base = view.timeLeft();
        // Any negative value means untimed, not expired.
        if (base < 0) {
            return -1;
        }
        // Uses the same receipt time as switchCooldown, so every timer in one snapshot ticks down
        // together.
        return Math.max(0, base - (int) ((Util.getMillis() - mineAt) / 1000L));
    }

    public static int completed() {
        return mine.completed();
    }

    public static int maxMissions() {
        return mine.maxMissions();
    }

    public static List<MissionView> missions() {
        return mine.missions();
    }

    public static int version() {
        return version;
    }

    public static void clear() {
        FACTIONS.clear();
        PERSONAS.clear();
        myPersona = "";
        personaError = "";
        // The same default as the initializer.
        mine = new HvStatePayload(0, 0, 0, 0, 3, List.of());
        version++;
    }
}
