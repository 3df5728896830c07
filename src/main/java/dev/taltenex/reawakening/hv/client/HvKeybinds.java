/*
 * Registers a key mapping (U by default) on the mod bus through the nested Registration class. On
 * every client tick it drains that key's queued presses and opens the missions screen with no
 * parent screen. It only opens when no other screen is showing and a player exists.
 */
package dev.taltenex.reawakening.hv.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/** Client keybinds: the key that opens the missions screen. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class HvKeybinds {

    public static final String CATEGORY = "key.categories.reawakening";

    public static final KeyMapping OPEN = new KeyMapping("key.reawakening.hv_screen",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, CATEGORY);

    private HvKeybinds() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // This loops instead of checking once so that every press queued since the last tick is
        // consumed. Presses made while a screen is open are dropped, not kept for later.
        while (OPEN.consumeClick()) {
            if (minecraft.screen == null && minecraft.player != null) {
                HvScreens.open(null);
            }
        }
    }

    @EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void onRegister(RegisterKeyMappingsEvent event) {
            event.register(OPEN);
        }
    }
}
