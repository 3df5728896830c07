// Stand-in for Waystones: WaystonesAPI (answers from plain maps a test or the example fills), written from how reAwakening calls it.
package net.blay09.mods.waystones.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class WaystonesAPI {
    private static final Map<UUID, Waystone> WAYSTONES = new LinkedHashMap<>();
    private static final Map<UUID, Set<UUID>> ACTIVATED = new HashMap<>();

    private WaystonesAPI() {}

    public static void addWaystone(Waystone waystone) { WAYSTONES.put(waystone.getWaystoneUid(), waystone); }

    public static void removeWaystone(UUID uid) { WAYSTONES.remove(uid); }

    public static void activateWaystone(Player player, Waystone waystone) {
        addWaystone(waystone);
        ACTIVATED.computeIfAbsent(player.getUUID(), u -> new LinkedHashSet<>()).add(waystone.getWaystoneUid());
    }

    public static List<Waystone> getActivatedWaystones(ServerPlayer player) {
        List<Waystone> out = new ArrayList<>();
        for (UUID id : ACTIVATED.getOrDefault(player.getUUID(), Set.of())) {
            Waystone w = WAYSTONES.get(id);
            if (w != null) out.add(w);
        }
        return out;
    }

    public static Optional<Waystone> getWaystone(MinecraftServer server, UUID uid) { return Optional.ofNullable(WAYSTONES.get(uid)); }

    public static boolean isWaystoneActivated(Player player, Waystone waystone) {
        return ACTIVATED.getOrDefault(player.getUUID(), Set.of()).contains(waystone.getWaystoneUid());
    }

    /** The spot in front of the waystone (one block toward its facing), facing away from it. */
    public static Optional<TeleportDestination> resolveDefaultDestination(ServerLevel level, Waystone waystone) {
        if (!waystone.isValid()) return Optional.empty();
        Vec3 at = Vec3.atBottomCenterOf(waystone.getPos().relative(waystone.getFacing()));
        return Optional.of(new TeleportDestination(level, at, waystone.getFacing()));
    }
}
