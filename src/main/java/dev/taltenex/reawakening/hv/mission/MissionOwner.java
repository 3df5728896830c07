/*
 * Identifies who holds a set of missions, either one player or a party, as a flag plus a UUID. The
 * owner is only a key: `missions`, `online` and `size` look the live list and members up through
 * the server on every call. For a party that means the party board and party registry, and for a
 * player the online player list. `key` and `parse` turn an owner into a prefixed string and back,
 * and `changed` marks party data dirty and resyncs members after a list is edited.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record MissionOwner(boolean party, UUID id) {

    public static MissionOwner player(ServerPlayer player) {
        return new MissionOwner(false, player.getUUID());
    }

    public static MissionOwner team(UUID party) {
        return new MissionOwner(true, party);
    }

    public String key() {
        // Produces "t:" or "p:" followed by the UUID, the form that `parse` reads back.
        return (party ? "t:" : "p:") + id;
    }

    public static MissionOwner parse(String key) {
        // Anything shorter than three characters cannot hold a prefix plus an id. Any key not
        // starting with "t:" becomes a player owner, and the first two characters are skipped
        // unchecked. A malformed UUID makes `UUID.fromString` throw, which turns into null.
        if (key == null || key.length() < 3) return null;
        try {
            return new MissionOwner(key.startsWith("t:"), UUID.fromString(key.substring(2)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The mission list behind this owner; {@code null} when a player owner has gone offline. */
    public List<ActiveMission> missions(MinecraftServer server) {
        if (party) return PartyBoard.get(server).of(id);
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        return player == null ? null : HvPlayers.data(player).missions;
    }

    public ActiveMission find(MinecraftServer server, String uid) {
        List<ActiveMission> list = missions(server);
        if (list == null) return null;
        // Linear scan that returns the first mission whose uid matches, or null when none does or
        // the player owner is offline.
        for (ActiveMission mission : list) if (mission.uid.equals(uid)) return mission;
        return null;
    }

    public List<ServerPlayer> online(MinecraftServer server) {
        if (party) return Parties.online(server, id);
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        // An offline solo owner yields an empty list, so loops that tell, pay or sync members
        // simply do nothing.
        return player == null ? List.of() : List.of(player);
    }

    public boolean includes(ServerPlayer player) {
        if (!party) return player.getUUID().equals(id);
        return id.equals(Parties.of(player));
    }

    public void tell(MinecraftServer server, Component message) {
        for (ServerPlayer player : online(server)) player.displayClientMessage(message, false);
    }

    /** Mark the party board dirty and sync every online member. */
    public void changed(MinecraftServer server) {
        if (party) PartyBoard.get(server).setDirty();
        for (ServerPlayer player : online(server)) HvPlayers.sync(player);
    }

    /** How many share a reward — one for a solo contract, the party's size otherwise. */
    public int size(MinecraftServer server) {
        return party ? Parties.size(server, id) : 1;
    }
}
