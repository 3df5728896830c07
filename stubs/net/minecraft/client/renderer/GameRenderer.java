// Stand-in for Minecraft 1.21.1: GameRenderer, written from how reAwakening calls it.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** Holds the main camera; the camera follows the client's camera entity when asked for. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        if (minecraft.getCameraEntity() != null) {
            mainCamera.setup(minecraft.getCameraEntity(), !minecraft.options.getCameraType().isFirstPerson(),
                    minecraft.getTimer().getGameTimeDeltaPartialTick(true));
        }
        return mainCamera;
    }
}
