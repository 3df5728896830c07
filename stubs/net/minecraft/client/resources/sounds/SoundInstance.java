// Stand-in for Minecraft 1.21.1: SoundInstance, written from how reAwakening calls it.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
    float getVolume();
    float getPitch();
}
