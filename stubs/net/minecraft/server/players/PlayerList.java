// Stand-in for Minecraft 1.21.1: PlayerList, written from how reAwakening calls it.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players logged in to the server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }
    /**
     * The logged-in player with that UUID, or null. Generic only so that both {@code ServerPlayer p = getPlayer(id)} and
     * {@code getPlayer(id) instanceof ServerPlayer p} compile under Java 17 (the mod uses both); the value is always a ServerPlayer.
     */
    @SuppressWarnings("unchecked")
    public <T extends Player> T getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return (T) p;
        return null;
    }
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Logs a player in: a new ServerPlayer on the overworld's spawn, then {@link #placeNewPlayer}. */
    public ServerPlayer login(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        placeNewPlayer(player);
        return player;
    }
    /** Gives the player a connection, puts it at its level's spawn, adds it to the list and level, posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.connection == null) player.connection = new ServerGamePacketListenerImpl(server, player);
        moveToSpawn(player);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
    private static void moveToSpawn(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Always the column at 0, 0; Minecraft uses the world spawn point.
        player.setPos(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
    }

    /** Logs a player out: posts PlayerLoggedOutEvent, then takes it off the list and out of its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.serverLevel().onEntityRemoved(player);
    }
    public void removeAll() { for (ServerPlayer p : List.copyOf(players)) remove(p); }

    /**
     * A new ServerPlayer for the same profile (same entity id) at the spawn of the old one's level: it takes the
     * old one's connection, restoreFrom copies what survives, then PlayerEvent.Clone and PlayerRespawnEvent are posted.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything, Entity.RemovalReason reason) {
        players.remove(old);
        // Always the old level's spawn; Minecraft may respawn at a bed or anchor, even in another
        // dimension.
        ServerLevel level = old.serverLevel();
        if (!old.isRemoved()) old.remove(reason);
        level.onEntityRemoved(old);
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        fresh.connection = old.connection;
        if (fresh.connection != null) fresh.connection.player = fresh;
        fresh.setId(old.getId());
        fresh.restoreFrom(old, keepEverything);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        moveToSpawn(fresh);
        level.addFreshEntity(fresh);
        players.add(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }

    /** Sends the message to every player (each keeps what it is sent). */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }
}
