// Stand-in for Minecraft 1.21.1: Options, written from how reAwakening calls it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

/** Client options: the registered key mappings, camera type and a few view settings. */
public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack, keyUse));
    public boolean hideGui;
    public int renderDistance = 12;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { this.cameraType = type; }
    /**
     * The game caps this by the server's view distance.
     */
    public int getEffectiveRenderDistance() { return renderDistance; }
}
