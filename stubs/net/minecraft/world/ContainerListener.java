// Stand-in for Minecraft 1.21.1: ContainerListener, written from how reAwakening calls it.
package net.minecraft.world;

@FunctionalInterface
public interface ContainerListener {
    void containerChanged(Container container);
}
