// Stand-in for Minecraft 1.21.1: Frustum, written from how reAwakening calls it.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** The view volume. The stand-in draws nothing, so every box counts as visible. */
public class Frustum {
    public boolean isVisible(AABB box) {
        return true;
    }
}
