package dev.taltenex.reawakening.hv.mission;

import com.awakenedmod.awakened.core.team.TeamService;

import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Party lookups through {@link TeamService}. {@link LinkageError} is caught
 * around those calls, so hv still runs where the Awakened team core is absent;
 * every player then counts as having no party.
 */
public final class Parties {
    private Parties() {
    }

    /** The team UUID this player is in, or null. */
    public static UUID of(ServerPlayer player) {
        try {
            // LinkageError means the TeamService class couldn't be linked, so the player counts as
            // partyless.
            return TeamService.teamOf(player.server, player.getUUID());
        } catch (LinkageError notPresent) {
            return null;
        }
    }

    /** A team's members, empty when it doesn't exist (or the team service is absent). */
    public static List<UUID> members(MinecraftServer server, UUID team) {
        try {
            // A null or unknown team yields no members here.
            return TeamService.membersOf(server, team);
        } catch (LinkageError notPresent) {
            return List.of();
        }
    }

    /** A team's size; a soloist counts as a party of one. */
    public static int size(MinecraftServer server, UUID team) {
        // An empty member list still counts as one.
        return Math.max(1, members(server, team).size());
    }

    /** The members currently online. */
    public static List<ServerPlayer> online(MinecraftServer server, UUID team) {
        List<ServerPlayer> out = new ArrayList<>();
        for (UUID member : members(server, team)) {
            // Offline members come back null and are skipped.
            ServerPlayer p = server.getPlayerList().getPlayer(member);
            if (p != null) out.add(p);
        }
        return out;
    }

    /** Tell every online member of a team. */
    public static void tell(MinecraftServer server, UUID team, Component msg) {
        for (ServerPlayer p : online(server, team)) p.displayClientMessage(msg, false);
    }

    /** Push a fresh view to every party member online. */
    public static void syncAll(MinecraftServer server, UUID team) {
        for (ServerPlayer member : online(server, team)) HvPlayers.sync(member);
    }
}
