package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.net.OmegaBeamPayload;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/** Client-side active-beam registry, keyed by omega entity id. Filled from
 *  {@link OmegaBeamPayload}; the entity may not be resident yet when the
 *  payload lands (the renderer resolves it every frame). */
public final class OmegaClientState {

    /** Per-omega beam state: the target entity id plus the curve and easing
     *  state the renderer keeps between frames. */
    static final class Beam {
        /**
         * -1 means no target; the renderer reads any negative id as none.
         */
        int target = -1;
        /** Curve state (OmegaBeamPath): the picked choice, the offset the beam
         *  eases toward (re-picked once per game tick), the eased offset
         *  shaping the arcs, and blocked = no curve found (beam holds on the
         *  wall). */
        int choice;
        Vec3 wantOffset = Vec3.ZERO, offset = Vec3.ZERO;
        boolean blocked;
        /**
         * With curveTick at Long.MIN_VALUE, the first frame always picks a curve; lastNanos 0
         * gives a 0.05 s first step.
         */
        long curveTick = Long.MIN_VALUE, lastNanos;
        /** Growth: gameTime of the first render frame; Long.MIN_VALUE until then. */
        long started = Long.MIN_VALUE;
    }

    /** entity id -> active beam. */
    private static final Map<Integer, Beam> BEAMS = new HashMap<>();

    private OmegaClientState() {}

    public static void apply(OmegaBeamPayload payload) {
        // An inactive payload drops the entry, so reactivating restarts growth.
        if (!payload.active()) { BEAMS.remove(payload.player()); return; }
        // An existing entry is kept, so a target change keeps its easing state.
        BEAMS.computeIfAbsent(payload.player(), k -> new Beam()).target = payload.target();
    }

    static Map<Integer, Beam> beams() {
        // Returns the live map; the renderer writes beam fields into it.
        return BEAMS;
    }

    /** Logout wipe: entity ids are per-session, so a stale registry would
     *  paint beams onto whatever later reuses the id. */
    public static void clear() {
        BEAMS.clear();
    }
}
