package dev.taltenex.reawakening.hv.client;

import dev.taltenex.reawakening.ReAwakening;
import dev.taltenex.reawakening.hv.client.missions.HvScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Opens the missions screen, guarded by the Awakened version it needs: the screen relies on
 * Awakened's card chrome class (1.17.8+), so on an older install opening it is refused with a
 * hint instead of a crash.
 */
public final class HvScreens {

    /**
     * Boxed so that null means not checked yet. The result is then cached, so the warning logs at
     * most once.
     */
    private static Boolean supported;

    private HvScreens() {}

    public static boolean supported() {
        if (supported == null) {
            try {
                // Passing false checks that the class exists without initializing it. A class that
                // exists but cannot link also counts as unsupported.
                Class.forName("com.awakenedmod.awakened.client.screen.card.CardChrome", false,
                        HvScreens.class.getClassLoader());
                supported = true;
            } catch (ClassNotFoundException | LinkageError e) {
                ReAwakening.LOGGER.warn("Heroes & Villains: this Awakened is too old for the "
                        + "missions card (needs 1.17.8+).");
                supported = false;
            }
        }
        return supported;
    }

    public static void open(Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        if (!supported()) {
            if (mc.player != null) {
                // true shows the hint above the hotbar rather than in chat.
                mc.player.displayClientMessage(
                        Component.translatable("reawakening.hv.ui.needs_awakened"), true);
            }
            return;
        }
        // HvScreen is first touched only after the check passes.
        mc.setScreen(new HvScreen(parent));
    }
}
