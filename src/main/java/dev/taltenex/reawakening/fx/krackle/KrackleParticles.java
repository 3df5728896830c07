/*
 * Creates the deferred register for the single krackle particle type. KrackleOptions.getType reads
 * its holder, so register must be given the mod event bus before any particle is sent. The type
 * hands out the two KrackleOptions codecs, the map codec for data and the stream codec for network
 * packets.
 */
package dev.taltenex.reawakening.fx.krackle;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the shared krackle particle type. */
public final class KrackleParticles {

    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "reawakening");

    public static final DeferredHolder<ParticleType<?>, ParticleType<KrackleOptions>> KRACKLE =
            PARTICLES.register("krackle", () -> new ParticleType<>(true) {
                @Override
                public MapCodec<KrackleOptions> codec() {
                    return KrackleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, KrackleOptions> streamCodec() {
                    return KrackleOptions.STREAM_CODEC;
                }
            });

    private KrackleParticles() {}

    /**
     * Hooks the deferred register onto the bus. Without this call, KRACKLE.get() has no registered
     * type to return.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
