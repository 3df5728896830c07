package dev.taltenex.reawakening.magnokinesis;

import java.util.ArrayList;
import java.util.List;

/**
 * One formation of rail spikes in the air, and the state of its merge.
 */
public final class MetalPile {
    /** Ticks the merge takes to complete. */
    public static final int MERGE_TICKS = 4;
    /** Spikes that make a full pile. */
    public static final int PER_BLOCK = 9;

    /** The material the pile is forged of. Immutable once raised. */
    public final MetalKind kind;
    /** The orbiting spikes it is made of. */
    public final List<RailSpikeEntity> spikes = new ArrayList<>();

    /** True once the merge has finished; stops further adds. */
    public boolean merged;
    /** True while the merge is in progress. */
    public boolean merging;
    /** Ticks elapsed in the merge. */
    public int mergeTick;
    /** The spike count it merged from. */
    public int mergedFrom;

    public MetalPile(MetalKind kind) {
        this.kind = kind;
    }

    /** Sealed against further spikes being added. */
    public boolean full() {
        // A pile also counts as full while merging or after merging, whatever its spike count.
        return merged || merging || spikes.size() >= PER_BLOCK;
    }

    /** Full but not yet merging or merged. */
    public boolean readyToCollapse() {
        // This is true only in the window between reaching PER_BLOCK and beginCollapse.
        return !merged && !merging && spikes.size() >= PER_BLOCK;
    }

    /** Starts the merge. */
    public void beginCollapse() {
        merging = true;
        // The tick is reset here so that a second collapse restarts its progress from 0.
        mergeTick = 0;
    }

    /** 0→1 through the merge. */
    public float mergeProgress() {
        // Example: mergeTick 2 gives 0.5. Ticks past MERGE_TICKS stay at 1.
        return Math.min(1f, mergeTick / (float) MERGE_TICKS);
    }

    /** No spikes left. */
    public boolean isEmpty() {
        return spikes.isEmpty();
    }

    /** Drops any spikes that are no longer alive. */
    public void prune() {
        // Prune before reseat, or dead spikes keep their seats and leave gaps in the formation.
        spikes.removeIf(s -> !s.isAlive());
    }

    /** Reassigns every spike its seat in the formation. */
    public void reseat() {
        int total = spikes.size();
        for (int i = 0; i < total; i++) {
            RailSpikeEntity s = spikes.get(i);
            // Seats depend on the total, so the whole formation is reseated whenever the list
            // changes size.
            s.setSeat(i, total);
            s.markOrbitUpdate();
        }
    }
}
