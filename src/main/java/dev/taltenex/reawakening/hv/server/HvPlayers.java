package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.HvRegistry;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionOutcome;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.net.FactionSyncPayload;
import dev.taltenex.reawakening.hv.net.HvStatePayload;
import dev.taltenex.reawakening.hv.net.PersonaStatePayload;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side query and update helpers for {@link HvData}. */
public final class HvPlayers {
    /** Ticks between faction switches (20 minutes at 20 tps). */
    public static final int SWITCH_COOLDOWN = 24_000;

    private HvPlayers() {}

    public static HvData data(ServerPlayer player) {
        return player.getData(HvRegistry.DATA);
    }

    public static Faction faction(ServerPlayer player) {
        return data(player).faction;
    }

    private static long now(ServerPlayer player) {
        // Game time is read from the overworld so the cooldown runs on one clock whatever
        // dimension the player is in.
        return player.server.overworld().getGameTime();
    }

    public static int switchCooldown(ServerPlayer player) {
        // Remaining ticks, clamped to 0..SWITCH_COOLDOWN. Example: switchedAt 1000 and now 5000
        // leaves 1000 + 24000 - 5000 = 20000.
        return (int) Math.max(0, Math.min(SWITCH_COOLDOWN, data(player).switchedAt + SWITCH_COOLDOWN - now(player)));
    }

    /** A fresh pick is free; a switch forfeits renown, missions, and serves a cooldown. */
    public static void choose(ServerPlayer player, Faction faction) {
        HvData data = data(player);
        // A side can only be picked once a persona exists. Picking NONE or the current side
        // changes nothing, but still syncs so the client screen is refreshed.
        if (faction == Faction.NONE || data.faction == faction || data.persona.isEmpty()) {
            sync(player); // nothing to do
            return;
        }
        // The first pick from NONE is free: renown, missions and the cooldown are only touched on
        // a real switch.
        boolean wasPicked = data.faction != Faction.NONE;
        if (wasPicked && switchCooldown(player) > 0) {
            player.displayClientMessage(Component.translatable("reawakening.hv.switch.cooldown")
                    .withStyle(faction.format), true);
            sync(player);
            return;
        }
        if (wasPicked) {
            data.renown = 0;
            // Each mission is cleaned up before the list is cleared, so no mission state is left
            // in the world.
            for (ActiveMission mission : data.missions) {
                MissionOutcome.cleanup(player.server, mission, false);
            }
            data.missions.clear();
            // The cooldown starts only on a switch, so a first pick never starts one.
            data.switchedAt = now(player);
        }
        data.faction = faction;
        player.displayClientMessage(Component.translatable("reawakening.hv.chosen",
                faction.title().copy().withStyle(faction.format)), false);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                faction == Faction.HERO ? SoundEvents.BEACON_ACTIVATE : SoundEvents.WITHER_AMBIENT,
                SoundSource.PLAYERS, 0.7F, faction == Faction.HERO ? 1.2F : 1.6F);
        // This runs after the faction is stored, so the name, tab list and trackers get the new
        // side.
        sideChanged(player);
    }

    /** Adds (or removes) renown, keeping it within 0..1000. */
    public static void addRenown(ServerPlayer player, int amount) {
        HvData data = data(player);
        if (data.faction == Faction.NONE || amount == 0) {
            return;
        }
        int before = data.renown;
        // Example: at 990 renown, adding 25 stores 1000, and the message reports 10, not 25.
        data.renown = Math.max(0, Math.min(Renown.MAX, data.renown + amount));
        int delta = data.renown - before;
        // When clamping leaves renown unchanged, there is no message, sound or sync.
        if (delta == 0) {
            return;
        }
        player.displayClientMessage(Component.translatable(delta > 0 ? "reawakening.hv.renown.gain"
                : "reawakening.hv.renown.loss", Math.abs(delta)).withStyle(data.faction.format), true);
        // Only a rise in tier is announced; losing renown never shows a tier message.
        if (Renown.tier(data.renown) > Renown.tier(before)) {
            player.displayClientMessage(Component.translatable("reawakening.hv.renown.tier",
                    Renown.tierName(data.faction, data.renown).copy().withStyle(data.faction.format)), false);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8F, 0.8F);
            if (data.faction == Faction.HERO) {
                HeroWelcome.announce(player, data.renown);
            }
        }
        sync(player);
    }

    /**
     * Pushes everything that depends on the player's side: persona name, tab-list and nametag.
     * Call this after any change to {@code persona} or {@code faction}.
     */
    public static void sideChanged(ServerPlayer player) {
        player.refreshDisplayName(); // the player's own display name
        player.refreshTabListName();
        // Players already tracking this one need the new side too.
        broadcastFaction(player);
        sync(player);
    }

    /** Tells every player tracking {@code player} (and {@code player} themselves) their new side. */
    public static void broadcastFaction(ServerPlayer player) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, FactionSyncPayload.of(player));
    }

    /** Sends the client side its own persona and everything about its faction. */
    public static void sync(ServerPlayer player) {
        HvData data = data(player);
        // Ticks are rounded up to whole seconds: 21 ticks becomes 2, and 0 stays 0.
        int cooldown = data.faction == Faction.NONE ? 0 : (switchCooldown(player) + 19) / 20; // ceil s
        PacketDistributor.sendToPlayer(player, new PersonaStatePayload(data.persona, ""));
        PacketDistributor.sendToPlayer(player, new HvStatePayload(data.faction.ordinal(), data.renown,
                cooldown, data.completed, Missions.MAX, Missions.views(player)));
    }
}
