/*
 * Looks up each NPC kit's entity type under the "awakened" namespace, creates one entity from it
 * in the shared level, and checks it against the kit. One test passes three kit ids, each with its
 * expected max health and move names, to a single helper that does every lookup and assertion.
 */
package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.core.npc.NpcKits;
import com.awakenedmod.awakened.core.npc.NpcMove;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.npc.captain.CaptainType;
import dev.taltenex.reawakening.npc.kraken.KrakenNpcKit;
import dev.taltenex.reawakening.npc.omega.OmegaNpcKit;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

/** Job 1: at load the three NPC kits become Awakened entity types awakened:&lt;kit id&gt;. */
class NpcKitsTest {
    private static final Example BOOT = Example.boot(false);

    /** Each kit's type exists and makes a powered NPC with the kit's health and its moves. */
    @Test
    void threeKitsBecomeEntityTypesWithTheirAttributesAndMoves() {
        // NpcSupport.on() has to report true first; otherwise this assertion stops the test before
        // any kit is checked.
        assertTrue(NpcSupport.on());
        check(CaptainType.KIT_ID, 50.0, "captain_jab", "captain_rising_hook", "captain_sledge_drop",
                "captain_shoulder_barge", "captain_block_toss", "captain_reel_in", "captain_full_counter");
        check(KrakenNpcKit.ID, 40.0, "kraken_punch", "kraken_hammer", "kraken_grab", "kraken_whirl");
        check(OmegaNpcKit.ID, 60.0, "omega_beams", "boom_tube", "boom_tube_projection", "parademon_swarm",
                "omega_kneel");
    }

    /**
     * The move names arrive as varargs and are compared as an ordered list, so they must follow
     * the brain's order exactly, with no extra or missing name.
     */
    private static void check(String kitId, double health, String... moves) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("awakened", kitId));
        assertNotNull(type, kitId);
        // The cast fails with ClassCastException if the registered type builds something other
        // than a PoweredNpc.
        PoweredNpc npc = (PoweredNpc) type.create(BOOT.level);
        // assertSame demands the very kit instance NpcKits holds, not an equal one.
        assertSame(NpcKits.get(kitId), npc.kit());
        assertEquals(health, npc.getMaxHealth(), 0.01, kitId);
        assertEquals(List.of(moves), npc.npcBrain().moves().stream().map(NpcMove::name).toList());
    }
}
