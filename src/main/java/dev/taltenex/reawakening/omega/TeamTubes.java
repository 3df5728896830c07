package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.team.TeamService;

import dev.taltenex.reawakening.omega.net.BoomTubeOpenPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Boom tube destinations for the player's online teammates. */
final class TeamTubes {

    /** Prefix of a teammate destination's id. */
    static final String ALLY = "ally:";

    private TeamTubes() {
    }

    static List<BoomTubeOpenPayload.Point> points(ServerPlayer player) {
        List<BoomTubeOpenPayload.Point> out = new ArrayList<>();
        for (ServerPlayer ally : teammates(player)) {
            // The id is the prefix plus the UUID. The label is a star and the name, along with the
            // ally's dimension and block position.
            out.add(new BoomTubeOpenPayload.Point(ALLY + ally.getUUID(),
                    "\u2605 " + ally.getName().getString(), ally.level().dimension().location().toString(),
                    ally.blockPosition()));
        }
        return out;
    }

    /** The teammate a destination id names, if still an online, living teammate. */
    @javax.annotation.Nullable
    static ServerPlayer find(ServerPlayer player, String id) {
        try {
            // A malformed UUID after the prefix gives null. A match must still pass the
            // teammates() filter, so an offline, dead or spectating player is not found.
            UUID want = UUID.fromString(id.substring(ALLY.length()));
            for (ServerPlayer ally : teammates(player)) {
                if (ally.getUUID().equals(want)) {
                    return ally;
                }
            }
        } catch (IllegalArgumentException ignored) {
            // not a valid id
        }
        return null;
    }

    /** Two blocks from the ally on the player's side, or behind the ally when they are
        in different worlds or at the same spot. */
    static Vec3 beside(ServerPlayer player, ServerPlayer ally) {
        // Flattened to the horizontal, so the destination stays at the ally's height. Different
        // levels give zero, which takes the fallback below.
        Vec3 away = ally.level() == player.level()
                ? player.position().subtract(ally.position()).multiply(1, 0, 1)
                : Vec3.ZERO;
        // A squared length under 1.0E-4 means less than 0.01 blocks apart.
        if (away.lengthSqr() < 1.0E-4) {
            // The reverse of the ally's horizontal facing, so the destination lands behind them.
            away = Vec3.directionFromRotation(0, ally.getYRot()).multiply(-1, 0, -1);
        }
        return ally.position().add(away.normalize().scale(2.0));
    }

    private static List<ServerPlayer> teammates(ServerPlayer player) {
        List<ServerPlayer> out = new ArrayList<>();
        List<UUID> members;
        // A LinkageError here means the core team classes are absent at runtime.
        try {
            UUID team = TeamService.teamOf(
                    player.server, player.getUUID());
            members = team == null ? List.of()
                    : TeamService.membersOf(player.server, team);
        } catch (LinkageError e) {
            // Without the core team service there are no teammates.
            return out;
        }
        for (UUID id : members) {
            // The caster never counts as their own teammate.
            if (id.equals(player.getUUID())) {
                continue;
            }
            ServerPlayer ally = player.server.getPlayerList().getPlayer(id);
            if (ally != null && ally.isAlive() && !ally.isSpectator()) {
                out.add(ally);
            }
        }
        return out;
    }
}
