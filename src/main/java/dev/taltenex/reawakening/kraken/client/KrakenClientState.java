package dev.taltenex.reawakening.kraken.client;

import dev.taltenex.reawakening.kraken.RigFlags;
import dev.taltenex.reawakening.kraken.net.KrakenSyncPayload;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Client mirror of each wearer's synced rig state plus its animation memory,
 * keyed by entity id. Driver fields come from server payloads; the rest is pure
 * animation.
 */
public final class KrakenClientState {
    /**
     * Entries leave only through forget or clear; a reused id is handled by drawn().
     */
    private static final Map<Integer, Rig> RIGS = new HashMap<>();

    private KrakenClientState() {
    }

    public static void apply(KrakenSyncPayload payload) {
        // A payload may arrive before the entity is drawn, so the entry is created here.
        Rig rig = RIGS.computeIfAbsent(payload.player(), i -> new Rig());
        // A new stab (FLURRY with a changed flurry value): record it for the stabbing arm.
        if (RigFlags.has(payload.flags(), RigFlags.FLURRY) && payload.flurry() != rig.flurry) {
            rig.stabAt[RigFlags.stabArm(payload.flags())] = payload.flurry();
        }
        rig.flags = payload.flags();
        rig.held = payload.held();
        rig.started = payload.started();
        rig.flurry = payload.flurry();
        rig.ledge = new Vec3(payload.ledge().x(), payload.ledge().y(), payload.ledge().z());
    }

    /**
     * Creates an entry for any id asked about.
     */
    public static Rig get(int player) {
        return RIGS.computeIfAbsent(player, i -> new Rig());
    }

    /**
     * Rigs are for drawing: bind {@code living} to its entry, and if the id now holds a
     * different entity, reset it so the new body does not pick up the old one's pose.
     */
    public static Rig drawn(LivingEntity living) {
        Rig rig = get(living.getId());
        // The owner starts empty, so the first draw of any entry always resets it.
        if (rig.owner.get() != living) {
            rig.reset();
            rig.owner = new java.lang.ref.WeakReference<>(living);
        }
        return rig;
    }

    /**
     * Resets the drawn state of an entity that shows no arms right now, so the next
     * drawn frame starts from the rest pose.
     */
    public static void forgetDrawn(int player) {
        Rig rig = RIGS.get(player); // get() would allocate; an absent rig needs no reset
        if (rig != null) rig.reset();
    }

    public static int flags(int player) {
        Rig rig = RIGS.get(player);
        return rig == null ? 0 : rig.flags;
    }

    /** Records a punch: which arm, at which target, and when. */
    public static void punch(int player, int arm, int aimedAt, long at) {
        Rig rig = get(player);
        rig.punchArm = arm;
        rig.punchTarget = aimedAt;
        rig.punchAt = at;
    }

    /** Disconnect: every rig is stale; the next world starts clean. */
    public static void clear() {
        RIGS.clear();
    }

    /** Drops the rig state of one entity id. */
    public static void forget(int player) {
        // The next get() returns a blank rig until another payload arrives.
        RIGS.remove(player);
    }

    /**
     * Per-arm arrays hold four entries; the arm loops index them up to ArmLayout.ARMS.
     */
    public static final class Rig {
        public int flags;
        public int held = -1;
        public long started;
        /** Stab marker mirrored from the payload; a change in it marks a new stab. */
        public long flurry;
        public Vec3 ledge = Vec3.ZERO;

        public final Vec3[] tips = new Vec3[4];
        public final Vec3[] anchors = new Vec3[4];
        /**
         * 0 means no frame has been drawn since creation or reset.
         */
        public long lastFrame;

        /** Per-arm wave weight, eased toward the target's hint each frame. */
        public final double[] wave = {1, 1, 1, 1};
        /** Per-arm claw openness, starting at 0.6. */
        public final double[] claw = {0.6, 0.6, 0.6, 0.6};
        /** Each arm's latest stab, taken from the payload's flurry value (-1000 = none). */
        public final long[] stabAt = {-1000, -1000, -1000, -1000};
        /** The latest punch: its arm (-1 = none), its target id, and when it started. */
        public int punchArm = -1;
        public int punchTarget = -1;
        public long punchAt = -1000;

        /** Per-arm step start and end points. */
        public final Vec3[] stepFrom = new Vec3[4];
        public final Vec3[] stepTo = new Vec3[4];
        /** Tick the current step started, or -1 when there is none. */
        public final double[] stepAt = {-1, -1, -1, -1};
        /** Each arm's stride, in ticks. */
        public final double[] stepTicks = new double[4];
        /** Each arm's eased lift. */
        public final double[] stepLift = {0, 0, 0, 0};
        /** Smoothed horizontal movement of the body. */
        public Vec3 legVelocity = Vec3.ZERO;

        /**
         * Weak, so the map does not keep a removed entity alive.
         */
        WeakReference<LivingEntity> owner = new java.lang.ref.WeakReference<>(null);

        /** Back to the rest pose. */
        public void reset() {
            // Synced fields, punchTarget, punchAt, stepTicks and stepLift survive a reset.
            for (int i = 0; i < 4; i++) {
                tips[i] = null;
                anchors[i] = null;
                stepFrom[i] = null;
                stepTo[i] = null;
                stepAt[i] = -1;
                wave[i] = 1;
                claw[i] = 0.6;
                stabAt[i] = -1000;
            }
            punchArm = -1;
            legVelocity = Vec3.ZERO;
            lastFrame = 0; // the first frame after a wipe must not integrate the whole gap
        }
    }
}
