package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Warns a hero in chat when a villain's raid plan targets a village near him.
 *
 *  Warns once per raid, not on every check. */
@EventBusSubscriber(modid = "reawakening")
public final class VillageAlarm {

    /** How near the raided village a hero must be to be warned. */
    private static final double RANGE = 64;

    /** Who has already been told about which raid, so the warning lands once rather than on every pass. */
    private static final Map<UUID, String> WARNED = new HashMap<>();

    private VillageAlarm() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Checked once every 100 ticks (five seconds), on phase 71.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 100 != 71) return;
        if (HvPlayers.faction(player) != Faction.HERO) return;

        String hereDim = player.level().dimension().location().toString();
        // Only the first matching raid in player-list order is handled per pass, so a pass never
        // warns about more than one.
        for (ServerPlayer villain : player.server.getPlayerList().getPlayers()) {
            if (villain == player || HvPlayers.faction(villain) != Faction.VILLAIN)
                continue;
            ActiveMission raid = RaidPlan.of(villain);
            if (raid == null) continue;
            if (!hereDim.equals(MissionState.dimension(raid))) continue;
            if (RaidPlanTicker.horizontal(player.blockPosition(), RaidPlanState.village(raid)) > RANGE) continue;

            // One key is kept per hero. A different raid, or the same villain's next mission with
            // a new uid, warns again.
            String key = villain.getUUID() + "/" + raid.uid;
            if (key.equals(WARNED.get(player.getUUID()))) return;
            WARNED.put(player.getUUID(), key);
            player.displayClientMessage(Component.translatable("reawakening.hv.bell.danger")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
            return;
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry on logout keeps the map bounded and warns a returning hero afresh.
        WARNED.remove(event.getEntity().getUUID());
    }
}
