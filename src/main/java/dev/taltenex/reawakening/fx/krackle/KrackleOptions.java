package dev.taltenex.reawakening.fx.krackle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The parameters a krackle particle ships to the client with: a glow sphere or a cube,
 * its size, an optional cube colour ({@code cubeRgb}, -1 for none) and an optional
 * streaming life in ticks ({@code life}, 0 for the default life).
 */
public record KrackleOptions(int glowRgb, float size, boolean glow, int cubeRgb, int life)
        implements ParticleOptions {

    public static final MapCodec<KrackleOptions> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("glow_rgb").forGetter(KrackleOptions::glowRgb),
            Codec.FLOAT.fieldOf("size").forGetter(KrackleOptions::size),
            Codec.BOOL.optionalFieldOf("glow", false).forGetter(KrackleOptions::glow),
            Codec.INT.optionalFieldOf("cube_rgb", -1).forGetter(KrackleOptions::cubeRgb),
            Codec.INT.optionalFieldOf("life", 0).forGetter(KrackleOptions::life))
            .apply(i, KrackleOptions::new));

    public static final StreamCodec<ByteBuf, KrackleOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, KrackleOptions::glowRgb,
            ByteBufCodecs.FLOAT, KrackleOptions::size,
            ByteBufCodecs.BOOL, KrackleOptions::glow,
            ByteBufCodecs.INT, KrackleOptions::cubeRgb,
            ByteBufCodecs.VAR_INT, KrackleOptions::life,
            KrackleOptions::new);

    /** Options with no cube colour and the default life. */
    public KrackleOptions(int glowRgb, float size, boolean glow) {
        this(glowRgb, size, glow, -1, 0);
    }

    public static KrackleOptions cube(float size) {
        return new KrackleOptions(0, size, false);
    }

    /** A cube drawn in {@code cubeRgb}. */
    public static KrackleOptions cube(float size, int cubeRgb) {
        return new KrackleOptions(0, size, false, cubeRgb, 0);
    }

    public static KrackleOptions glow(int glowRgb, float size) {
        return new KrackleOptions(glowRgb, size, true);
    }

    /** The streaming variant: same look, per-particle {@code life} (clamped >= 0). */
    public KrackleOptions streaming(int lifeTicks) {
        return new KrackleOptions(glowRgb, size, glow, cubeRgb, Math.max(0, lifeTicks));
    }

    @Override
    public ParticleType<?> getType() {
        return KrackleParticles.KRACKLE.get();
    }
}
