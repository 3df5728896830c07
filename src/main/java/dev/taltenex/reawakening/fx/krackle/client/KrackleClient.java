package dev.taltenex.reawakening.fx.krackle.client;

import dev.taltenex.reawakening.fx.krackle.KrackleOptions;
import dev.taltenex.reawakening.fx.krackle.KrackleParticles;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Client registration for the Krackle particle providers. Runs on the mod bus.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class KrackleClient {

	private KrackleClient() {}

	@SubscribeEvent
	public static void providers(RegisterParticleProvidersEvent event) {
		event.registerSpriteSet(KrackleParticles.KRACKLE.get(), KrackleClient::provider);
	}

	/** Glow particles use sprite 1; cubes use sprite 0 when plain white, otherwise sprite 2. */
	private static ParticleProvider<KrackleOptions> provider(SpriteSet set) {
		return (options, level, x, y, z, xd, yd, zd) -> {
			if (options.glow()) {
				return new KrackleGlowParticle(level, x, y, z, xd, yd, zd, options.glowRgb(),
						options.size(), options.life(), set.get(1, 2));
			}
			// Cube: its own colour, or plain white when no colour is given.
			boolean inherit = options.cubeRgb() < 0;
			return new KrackleCubeParticle(level, x, y, z, xd, yd, zd, options.size(),
					inherit ? 0xFFFFFF : options.cubeRgb(), options.life(),
					set.get(inherit ? 0 : 2, 2));
		};
	}
}
