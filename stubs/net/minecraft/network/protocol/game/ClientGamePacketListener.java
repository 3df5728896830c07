// Stand-in for Minecraft 1.21.1: ClientGamePacketListener, written from how reAwakening calls it.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
