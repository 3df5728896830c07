// Stand-in for the Awakened engine: AwakenedKeybinds, written from how reAwakening calls it.
package com.awakenedmod.awakened.client;

import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

public final class AwakenedKeybinds {
    public static final String CATEGORY = "key.categories.awakened";
    public static final KeyMapping SECONDARY_ABILITY = new KeyMapping("key.awakened.secondary_ability", GLFW.GLFW_KEY_V, CATEGORY);

    private AwakenedKeybinds() {}
}
