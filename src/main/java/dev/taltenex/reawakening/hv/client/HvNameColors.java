package dev.taltenex.reawakening.hv.client;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.PersonaNames;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Paints faction colours and personas onto player display names, through
 *  {@link PersonaNames#shown}. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class HvNameColors {

    /** Faction and persona as they were when each player's display name was last formatted,
     *  so a later change can force a re-format. */
    private static final Map<Integer, String> APPLIED = new ConcurrentHashMap<>();

    private HvNameColors() {}

    private static String stamp(int entityId) {
        // For example, faction ordinal 2 with persona "Ash" gives "2|Ash". A change to either one
        // changes the stamp.
        return HvClientState.faction(entityId).ordinal() + "|" + HvClientState.persona(entityId);
    }

    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        Player player = event.getEntity();
        // Client state describes client entities only, so server-side formatting is left as is.
        if (!player.level().isClientSide()) {
            return;
        }
        int entityId = player.getId();
        // Recorded before the early return, so a player with no faction is still tracked and gets
        // refreshed once one arrives.
        APPLIED.put(entityId, stamp(entityId));
        Faction faction = HvClientState.faction(entityId);
        String persona = HvClientState.persona(entityId);
        if (faction == Faction.NONE && persona.isEmpty()) {
            return;
        }
        event.setDisplayname(PersonaNames.shown(event.getDisplayname(), persona, faction));
    }

    /** Refreshes display names whose faction or persona changed after they were formatted. */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // Stamps are keyed by entity id, so they are dropped when the level goes.
            APPLIED.clear();
            return;
        }
        // Checks every 5 game ticks.
        if (mc.level.getGameTime() % 5 != 0) {
            return;
        }
        for (Player player : mc.level.players()) {
            String applied = APPLIED.get(player.getId());
            // Players never formatted have no stamp and are skipped. refreshDisplayName re-runs
            // formatting, which stores the new stamp, so each change triggers one refresh.
            if (applied != null && !applied.equals(stamp(player.getId()))) {
                player.refreshDisplayName();
            }
        }
    }
}
