// Stand-in for Minecraft 1.21.1: FlyingAnimal, written from how reAwakening calls it.
package net.minecraft.world.entity.animal;

/** A creature that can fly. */
public interface FlyingAnimal {
    boolean isFlying();
}
