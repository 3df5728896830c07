// Stand-in for the Awakened engine: TeamService (plain in-memory parties), written from how reAwakening calls it.
package com.awakenedmod.awakened.core.team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/** Parties per server: team id -> members (first = leader). {@link #create}/{@link #join} let a run set them up. */
public final class TeamService {
    private static final Map<MinecraftServer, Map<UUID, Set<UUID>>> TEAMS = new HashMap<>();

    private TeamService() {}

    static Map<UUID, Set<UUID>> teams(MinecraftServer server) {
        return TEAMS.computeIfAbsent(server, s -> new HashMap<>());
    }

    /** A new party led by {@code leader} (who leaves any party first); returns its id. */
    public static UUID create(MinecraftServer server, UUID leader) {
        TeamActions.forceRemove(server, leader);
        UUID id = UUID.randomUUID();
        Set<UUID> members = new LinkedHashSet<>();
        members.add(leader);
        teams(server).put(id, members);
        return id;
    }

    public static void join(MinecraftServer server, UUID team, UUID player) {
        Set<UUID> members = teams(server).get(team);
        if (members == null) throw new IllegalArgumentException("No team " + team);
        if (members.contains(player)) return;
        TeamActions.forceRemove(server, player);
        members.add(player);
    }

    public static UUID teamOf(MinecraftServer server, UUID player) {
        if (player == null) return null;
        for (Map.Entry<UUID, Set<UUID>> e : teams(server).entrySet())
            if (e.getValue().contains(player)) return e.getKey();
        return null;
    }

    public static List<UUID> membersOf(MinecraftServer server, UUID team) {
        Set<UUID> members = team == null ? null : teams(server).get(team);
        return members == null ? List.of() : new ArrayList<>(members);
    }

    public static UUID leaderOf(MinecraftServer server, UUID team) {
        Set<UUID> members = team == null ? null : teams(server).get(team);
        return members == null || members.isEmpty() ? null : members.iterator().next();
    }
}
