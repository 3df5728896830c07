// Stand-in for the Awakened engine: TeamActions, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.team;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public final class TeamActions {
    private TeamActions() {}

    /** Removes the player from its party; an emptied party is disbanded (a leader's leaving passes the lead on). */
    public static void forceRemove(MinecraftServer server, UUID player) {
        Iterator<Map.Entry<UUID, Set<UUID>>> it = TeamService.teams(server).entrySet().iterator();
        while (it.hasNext()) {
            Set<UUID> members = it.next().getValue();
            if (members.remove(player) && members.isEmpty()) it.remove();
        }
    }
}
