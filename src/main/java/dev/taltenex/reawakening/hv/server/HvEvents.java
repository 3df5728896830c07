/*
 * Wires the hero and villain player state into server events. Name and tab-list events restyle a
 * shown name from persona and faction; login, respawn, dimension change and tracking push faction
 * state to clients; deaths feed mission kill tracking and a renown penalty; a per-player tick runs
 * raid missions and resyncs data when delivery or party state changes. The two maps hold that
 * resync state and are cleared on logout.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.faction.PersonaNames;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.mission.Parties;
import dev.taltenex.reawakening.hv.mission.RaidMissions;
import dev.taltenex.reawakening.hv.net.FactionSyncPayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "reawakening")
public final class HvEvents {

    private HvEvents() {}

    /**
     * Renown a hero loses for killing a villager or iron golem.
     */
    private static final int HERO_SHAME = 15;

    /**
     * Delivery signature each player was last checked with, keyed by player UUID.
     */
    private static final Map<UUID, Integer> SENT_DELIVERIES = new ConcurrentHashMap<>();

    /**
     * Party each player was last seen in, so moving between parties of equal size still triggers a
     * sync.
     */
    private static final Map<UUID, UUID> LAST_PARTY = new ConcurrentHashMap<>();

    /**
     * Stored for players outside any party, since ConcurrentHashMap does not accept null values.
     */
    private static final UUID NO_PARTY = new UUID(0L, 0L);

    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        event.setDisplayname(PersonaNames.shown(event.getDisplayname(),
                HvPlayers.data(player).persona, HvPlayers.faction(player)));
    }

    @SubscribeEvent
    public static void onTabListName(PlayerEvent.TabListNameFormat event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Faction faction = HvPlayers.faction(player);
        String persona = HvPlayers.data(player).persona;
        // With neither faction nor persona there is nothing to add, so the default tab-list name
        // stays.
        if (faction == Faction.NONE && persona.isEmpty()) return;

        Component base = event.getDisplayName() != null
                ? event.getDisplayName() : player.getName();
        event.setDisplayName(PersonaNames.tabList(base, persona, faction,
                player.getGameProfile().getName()));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The joining player receives each other online player's faction state so its client knows
        // every current player's side.
        for (ServerPlayer other : player.server.getPlayerList().getPlayers()) {
            if (other != player) {
                PacketDistributor.sendToPlayer(player, FactionSyncPayload.of(other));
            }
        }
        // Forget missions whose template no longer exists.
        HvData data = HvPlayers.data(player);
        data.missions.removeIf(m -> MissionCatalog.get(m.template) == null);
        HvPlayers.sideChanged(player);
        if (HvPlayers.faction(player) != Faction.NONE && HvPlayers.data(player).persona.isEmpty()) {
            player.displayClientMessage(Component.translatable("reawakening.hv.persona.ask")
                    .withStyle(HvPlayers.faction(player).format), false);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) HvPlayers.sideChanged(player);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) HvPlayers.sideChanged(player);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        // A client that starts seeing another player gets that player's faction state, covering
        // players who were not online at its own login.
        PacketDistributor.sendToPlayer(watcher, FactionSyncPayload.of(target));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping both entries keeps the maps from growing and makes the first check after the
        // next login sync, since a missing entry counts as changed.
        SENT_DELIVERIES.remove(event.getEntity().getUUID());
        LAST_PARTY.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        // Deaths a player causes to themselves are ignored.
        if (player == event.getEntity()) return;

        Missions.killed(player, event.getEntity());
        if (HvPlayers.faction(player) == Faction.HERO
                && (event.getEntity() instanceof Villager
                        || event.getEntity() instanceof IronGolem)) {
            HvPlayers.addRenown(player, -HERO_SHAME);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Raid missions advance once a second; the resync check below runs every 40 ticks.
        if (player.tickCount % 20 == 0) RaidMissions.tick(player);
        if (player.tickCount % 40 != 0) return;

        // Resync when the delivery state or party membership changed since the last check.
        int signature = Missions.deliverySignature(player);
        UUID party = Parties.of(player);
        // Party size is folded in so a member joining or leaving changes the value; a delivery
        // signature of 5 in a 3-player party gives 5 * 31 + 3 = 158.
        if (party != null) signature = signature * 31 + Parties.size(player.server, party);
        Integer sent = SENT_DELIVERIES.put(player.getUUID(), signature);

        UUID lastParty = LAST_PARTY.put(player.getUUID(), party == null ? NO_PARTY : party);
        // On the first check lastParty is null, which is not counted as a change, but the missing
        // sent value already forces a sync.
        boolean partyChanged = lastParty != null && !lastParty.equals(party == null ? NO_PARTY : party);
        if (sent == null || sent != signature || partyChanged) {
            HvPlayers.sync(player);
        }
    }
}
