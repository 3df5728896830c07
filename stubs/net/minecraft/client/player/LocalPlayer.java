// Stand-in for Minecraft 1.21.1: LocalPlayer, written from how reAwakening calls it.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client's own player. It carries the id and UUID of the server player it mirrors and copies
 * that player's state each client tick ({@link #syncFrom}); movement input comes from {@link #input}.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    public Input input = new Input();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer);
        this.minecraft = minecraft;
    }

    /** The client changed its abilities: they go to the server player. */
    @Override
    public void onUpdateAbilities() {
        serverPlayer().getAbilities().flying = getAbilities().flying;
        serverPlayer().onUpdateAbilities();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        serverPlayer().displayClientMessage(message, actionBar);
    }

    public void closeContainer() {
        serverPlayer().closeContainer();
        minecraft.setScreen(null);
    }
}
