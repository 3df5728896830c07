/*
 * Declares two particle types under the "reawakening" namespace through a deferred register.
 * register must be handed the mod event bus so that the holders resolve once registration runs.
 */
package dev.taltenex.reawakening.omega;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OmegaParticles {
    /**
     * Must stay declared above the holders, because static fields initialise top to bottom and
     * each holder calls into this register.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "reawakening");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPARK =
            PARTICLES.register("omega_spark", () -> new SimpleParticleType(true) {});
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EMBER =
            PARTICLES.register("omega_ember", () -> new SimpleParticleType(true) {});

    private OmegaParticles() {}

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
