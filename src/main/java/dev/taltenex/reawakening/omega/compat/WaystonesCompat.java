package dev.taltenex.reawakening.omega.compat;

import dev.taltenex.reawakening.omega.net.BoomTubeOpenPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.blay09.mods.waystones.api.TeleportDestination;
import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Optional waystones-mod support: lists the player's activated waystones as Boom-Tube points and resolves
 * a stored waystone uid to a landing spot. All API access lives in {@link Access}. Resolution prefers the
 * waystone's default teleport destination and falls back to the block above the waystone.
 */
public final class WaystonesCompat {

    private WaystonesCompat() {}

    /**
     * Only Access touches the waystones API, so callers should check this before calling points or
     * destination.
     */
    public static boolean loaded() {
        return ModList.get().isLoaded("waystones");
    }

    /** The player's activated, valid waystones as navigation points, sorted by name. */
    public static List<BoomTubeOpenPayload.Point> points(ServerPlayer player) {
        return Access.points(player);
    }

    /** Where a stored waystone uid would land the player right now; empty if the uid is malformed, the
     *  waystone is gone or invalid, or it is not activated for them. */
    public static Optional<Destination> destination(ServerPlayer player, String uid) {
        return Access.destination(player, uid);
    }

    /** A resolved waystone landing: the level, where to stand, and the facing yaw. */
    public record Destination(ServerLevel level, Vec3 pos, float yaw) {}

    /** All waystones API access lives here. */
    private static final class Access {
        static List<BoomTubeOpenPayload.Point> points(ServerPlayer player) {
            List<BoomTubeOpenPayload.Point> out = new ArrayList<>();
            for (Waystone waystone : WaystonesAPI.getActivatedWaystones(player)) {
                if (!waystone.isValid()) continue;
                out.add(new BoomTubeOpenPayload.Point(
                        waystone.getWaystoneUid().toString(),
                        waystone.getEffectiveName().getString(),
                        waystone.getDimension().location().toString(),
                        waystone.getPos()));
            }
            // Case-insensitive, so "alpha" sorts before "Beta". List.sort is stable, so names that
            // differ only in case keep their order from the API.
            out.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
            return out;
        }

        static Optional<Destination> destination(ServerPlayer player, String uid) {
            UUID waystoneUid;
            try {
                // A malformed stored uid yields empty instead of throwing.
                waystoneUid = UUID.fromString(uid);
            } catch (IllegalArgumentException notAUid) {
                return Optional.empty();
            }
            Optional<Waystone> found = WaystonesAPI.getWaystone(player.server, waystoneUid);
            // Activation is checked again at resolve time, so a uid stored earlier cannot reach a
            // waystone the player has since lost.
            if (found.isEmpty() || !found.get().isValid()
                    || !WaystonesAPI.isWaystoneActivated(player, found.get())) {
                return Optional.empty();
            }
            Waystone waystone = found.get();
            ServerLevel originLevel = player.server.getLevel(waystone.getDimension());
            // If the waystone's dimension has no loaded level here, there is nowhere to land.
            if (originLevel == null) return Optional.empty();
            Optional<TeleportDestination> configured = WaystonesAPI.resolveDefaultDestination(originLevel, waystone);
            // The configured destination is used only when its level is a ServerLevel. Otherwise
            // the fallback below applies.
            if (configured.isPresent() && configured.get().level() instanceof ServerLevel target) {
                return Optional.of(new Destination(target, configured.get().location(),
                        configured.get().direction().toYRot()));
            }
            // The fallback is the bottom centre of the block above the waystone, keeping the
            // player's yaw. A waystone at (10, 64, -3) gives (10.5, 65, -2.5).
            return Optional.of(new Destination(originLevel, Vec3.atBottomCenterOf(waystone.getPos().above()), player.getYRot()));
        }
    }
}
