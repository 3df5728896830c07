// Stand-in for Minecraft 1.21.1: ServerGamePacketListenerImpl, written from how reAwakening calls it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: keeps every packet sent to it, so a run can read them. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final MinecraftServer server;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }

    public void send(Packet<?> packet) { sent.add(packet); }
    public List<Packet<?>> getSentPackets() { return sent; }
    public ServerPlayer getPlayer() { return player; }
}
