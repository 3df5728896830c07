// Stand-in for Minecraft 1.21.1: ClientboundSetTitlesAnimationPacket, written from how reAwakening calls it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<ClientGamePacketListener> {
}
