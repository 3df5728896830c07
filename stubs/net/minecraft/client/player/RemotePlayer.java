// Stand-in for Minecraft 1.21.1: RemotePlayer, written from how reAwakening calls it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

/** Another player as this client sees it: a mirror of that server player, with the same id and UUID. */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer);
    }
}
