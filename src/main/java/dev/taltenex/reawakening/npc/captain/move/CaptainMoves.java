/*
 * Builds the captain's fixed, unmodifiable list of seven moves, with fresh instances on every
 * call, so per-move state such as BlockTossMove's held block is never shared between callers.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.core.npc.NpcMove;

import java.util.List;

public final class CaptainMoves {

    private CaptainMoves() {
    }

    public static List<NpcMove> create() {
        return List.of(
                new JabMove(),
                new RisingHookMove(),
                new SledgeDropMove(),
                new ShoulderBargeMove(),
                new BlockTossMove(),
                new ReelInMove(),
                new FullCounterMove()
        );
    }
}
