/*
 * Registers the three NPC kits with Awakened, keeps the kit objects returned in static fields,
 * subscribes five handler classes to the NeoForge event bus and installs the harness function that
 * Kraken gear consults. NpcSupport.init calls register() inside a try, so a failure here only
 * disables the NPCs. The harness lambda compares an entity's kit by identity with the stored
 * kraken field, so it relies on that field having been assigned earlier in the same call.
 */
package dev.taltenex.reawakening.npc;

import com.awakenedmod.awakened.core.npc.NpcKits;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.npc.captain.CaptainSetup;
import dev.taltenex.reawakening.npc.captain.PillagerCaptainKit;
import dev.taltenex.reawakening.npc.captain.move.CaptainGuard;
import dev.taltenex.reawakening.npc.captain.spawn.OutpostCaptains;
import dev.taltenex.reawakening.npc.captain.spawn.PatrolCaptains;
import dev.taltenex.reawakening.npc.kraken.KrakenNpcGear;
import dev.taltenex.reawakening.npc.kraken.KrakenNpcKit;
import dev.taltenex.reawakening.npc.omega.OmegaNpcKit;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

/** Registers the reAwakening NPC kits, their event handlers and the Kraken harness hook. */
final class NpcRegistration {

    /**
     * Holds the object NpcKits.register returned, not the one passed in, because the harness hook
     * compares kits against it with ==.
     */
    static KrakenNpcKit kraken;
    static OmegaNpcKit omega;
    static PillagerCaptainKit captain;

    private NpcRegistration() {
    }

    static void register() {
        kraken = NpcKits.register(new KrakenNpcKit());
        omega = NpcKits.register(new OmegaNpcKit());
        captain = NpcKits.register(PillagerCaptainKit.INSTANCE);
        CaptainSetup.register(NeoForge.EVENT_BUS);
        CaptainGuard.register(NeoForge.EVENT_BUS);
        NpcGaze.register(NeoForge.EVENT_BUS);
        OutpostCaptains.register(NeoForge.EVENT_BUS);
        PatrolCaptains.register(NeoForge.EVENT_BUS);
        // Only NPCs with the Kraken kit carry a harness, scaled by their mastery.
        KrakenGear.npcHarness = entity -> entity instanceof PoweredNpc npc && npc.kit() == kraken
                ? KrakenNpcGear.harness(npc.mastery())
                : ItemStack.EMPTY;
    }
}
