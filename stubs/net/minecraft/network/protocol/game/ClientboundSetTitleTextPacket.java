// Stand-in for Minecraft 1.21.1: ClientboundSetTitleTextPacket, written from how reAwakening calls it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
}
