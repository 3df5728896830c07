package dev.taltenex.reawakening.adam;

import net.minecraft.core.particles.DustParticleOptions;

import org.joml.Vector3f;

/** The gold palette Black Adam's magic shares. */
public final class AdamFx {
    /** Bright gold dust. */
    public static final DustParticleOptions GOLD =
            new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.2F), 1.4F);
    /** Pale white-gold dust. */
    public static final DustParticleOptions WHITE_GOLD =
            new DustParticleOptions(new Vector3f(1.0F, 0.95F, 0.7F), 1.0F);

    /**
     * Holds only shared particle options and is never instantiated.
     */
    private AdamFx() {}
}
