package dev.taltenex.reawakening.surfer.board.bigbang;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.phys.Vec3;

/**
 * Client-side mirror of Big Bang's visual state, fed by {@link BigBangPayload}.
 *
 * <ul>
 *   <li>{@link #CHARGES} — who is holding a charge, by player id.</li>
 *   <li>{@link #BLASTS} — detonations the client has been told about.</li>
 * </ul>
 */
public final class BigBangView {

    public record Charge(long start, int ticks, Vec3 at) {}

    /** One detonation; {@link #shaken} is the only mutable part. */
    public static final class Blast {
        public final Vec3 at;
        public final float radius;
        /** Client game-time when the blast arrived. */
        public final long start;
        /** Set once the shake has fired for this blast. */
        public boolean shaken;

        Blast(Vec3 at, float radius, long start) {
            this.at = at;
            this.radius = radius;
            this.start = start;
        }
    }

    private static final Map<Integer, Charge> CHARGES = new ConcurrentHashMap<>();
    /**
     * Copy-on-write means a loop over blasts sees a snapshot and does not fail when apply adds one
     * mid-loop.
     */
    private static final List<Blast> BLASTS = new CopyOnWriteArrayList<>();

    private BigBangView() {}

    /**
     * This returns the live map, not a copy.
     */
    public static Map<Integer, Charge> charges() {
        return CHARGES;
    }

    public static List<Blast> blasts() {
        return BLASTS;
    }

    static void apply(BigBangPayload payload, long gameTime) {
        // The position arrives as floats, so it carries only float precision.
        Vec3 at = new Vec3(payload.at().x(), payload.at().y(), payload.at().z());
        switch (payload.phase()) {
            case BigBangPayload.CHARGE -> CHARGES.put(payload.player(),
                    new Charge(gameTime, payload.ticks(), at));
            case BigBangPayload.BLAST -> {
                // A blast also ends that player's charge, so a charge is never left drawn once it
                // detonates.
                CHARGES.remove(payload.player());
                BLASTS.add(new Blast(at, payload.radius(), gameTime));
            }
            // This branch covers CANCEL and any unrecognised phase alike.
            default -> CHARGES.remove(payload.player()); // CANCEL
        }
    }

    /** Drops all charges and blasts. */
    public static void clear() {
        CHARGES.clear();
        BLASTS.clear();
    }
}
