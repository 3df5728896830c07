// Stand-in for Iron's Spells 'n Spellbooks: ParticleHelper, written from how reAwakening calls it.
package io.redspace.ironsspellbooks.util;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleHelper {
    private ParticleHelper() {}

    public static final SimpleParticleType ELECTRICITY = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "electricity"), new SimpleParticleType(false) {});
}
