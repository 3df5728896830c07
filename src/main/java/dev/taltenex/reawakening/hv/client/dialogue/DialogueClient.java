package dev.taltenex.reawakening.hv.client.dialogue;

import dev.taltenex.reawakening.hv.net.DialogueOpenPayload;

import net.minecraft.client.Minecraft;

/** Client-side façade the network-payload handlers call to drive the dialogue screen. */
public final class DialogueClient {

    private DialogueClient() {}

    public static void open(DialogueOpenPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // A page pushed while the screen is open is swapped in place
        // instead of tearing the screen down and rebuilding it.
        if (mc.screen instanceof DialogueScreen open) {
            open.setPage(payload);
        } else {
            mc.setScreen(new DialogueScreen(payload));
        }
    }

    /**
     * Closes only a dialogue screen. If the player already left it, or another screen is open,
     * nothing happens and no reply is sent.
     */
    public static void end() {
        if (Minecraft.getInstance().screen instanceof DialogueScreen screen) {
            screen.closeFromServer();
        }
    }
}
