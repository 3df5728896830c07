// Stand-in for Minecraft 1.21.1: ParticleOptions, written from how reAwakening calls it.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
