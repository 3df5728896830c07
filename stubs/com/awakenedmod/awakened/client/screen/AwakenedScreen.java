// Stand-in for the Awakened engine: AwakenedScreen, written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Base of the engine's screens. */
public abstract class AwakenedScreen extends Screen {
    protected AwakenedScreen(Component title) {
        super(title);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
