// Stand-in for Minecraft 1.21.1: Scoreboard, written from how reAwakening calls it.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** Teams by name and each member's (scoreboard name's) team. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String p : team.getPlayers()) teamsByPlayer.remove(p);
    }

    public Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }

    @Nullable public PlayerTeam getPlayersTeam(String member) { return teamsByPlayer.get(member); }

    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        if (getPlayersTeam(member) != null) removePlayerFromTeam(member);
        teamsByPlayer.put(member, team);
        return team.getPlayers().add(member);
    }

    public boolean removePlayerFromTeam(String member) {
        PlayerTeam team = getPlayersTeam(member);
        if (team == null) return false;
        removePlayerFromTeam(member, team);
        return true;
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (getPlayersTeam(member) != team) throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamsByPlayer.remove(member);
        team.getPlayers().remove(member);
    }
}
