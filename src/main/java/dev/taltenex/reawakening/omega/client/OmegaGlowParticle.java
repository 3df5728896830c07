package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.fx.krackle.client.KrackleRenderTypes;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * Omega's glowing motes, drawn full bright in additive blend on the Krackle glow sheet.
 *
 * <ul>
 *   <li><b>Sparks</b> fly out along their given velocity, slowed by drag and pulled down a
 *       little, cooling from white-hot to Omega red as they shrink away.</li>
 *   <li><b>Embers</b> drift up from where they spawn, wandering sideways, and flicker
 *       red-orange as they fade in and out.</li>
 * </ul>
 */
public class OmegaGlowParticle extends TextureSheetParticle {

    private static final float[] HOT = {1.0F, 0.92F, 0.75F};
    private static final float[] RED = {1.0F, 0.2F, 0.1F};
    private static final float[] EMBER = {1.0F, 0.45F, 0.15F};
    /** Sideways wander of an ember per tick. */
    private static final double WANDER = 0.004;

    private final boolean ember;

    private OmegaGlowParticle(ClientLevel level, double x, double y, double z,
                              double xd, double yd, double zd, boolean ember, SpriteSet sprites) {
        // Velocity is passed as zero and assigned afterwards. This replaces whatever the base
        // constructor sets, so the given velocity is used exactly.
        super(level, x, y, z, 0, 0, 0);
        pickSprite(sprites);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.ember = ember;
        // The particles pass through blocks.
        this.hasPhysics = false;
        if (ember) {
            // Embers live 30 to 49 ticks and sparks 8 to 15.
            this.lifetime = 30 + this.random.nextInt(20);
            this.gravity = -0.05F;   // a slow rise on top of the given lift
            this.friction = 0.96F;
            this.quadSize = 0.06F + this.random.nextFloat() * 0.05F;
        } else {
            this.lifetime = 8 + this.random.nextInt(8);
            this.gravity = 0.4F;
            this.friction = 0.86F;
            this.quadSize = 0.1F + this.random.nextFloat() * 0.08F;
        }
        updateColour(0F);
    }

    public static ParticleProvider<SimpleParticleType> sparks(SpriteSet sprites) {
        return (type, level, x, y, z, xd, yd, zd) -> new OmegaGlowParticle(level, x, y, z, xd, yd, zd, false, sprites);
    }

    public static ParticleProvider<SimpleParticleType> embers(SpriteSet sprites) {
        return (type, level, x, y, z, xd, yd, zd) -> new OmegaGlowParticle(level, x, y, z, xd, yd, zd, true, sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (ember) {
            // A random walk of up to ±0.002 per tick on each axis. Friction at 0.96 keeps the
            // drift bounded.
            this.xd += (this.random.nextDouble() - 0.5) * WANDER;
            this.zd += (this.random.nextDouble() - 0.5) * WANDER;
        }
    }

    /** Colour and brightness at this point of the life; additive, so dimming is fading. */
    private void updateColour(float partialTick) {
        // The life fraction is clamped to 1 so the colour never goes negative on a late frame.
        float t = Math.min(1F, (age + partialTick) / lifetime);
        if (ember) {
            float flicker = 0.7F + 0.3F * Mth.sin((age + partialTick) * 1.7F);
            // An ember fades in over the first fifth of its life and then fades out. For example,
            // at t 0.2 the level is 0.8 and at t 0.5 it is 0.5, before flicker scales it by 0.4 to
            // 1.0.
            float a = Math.min(1F, t * 5F) * (1F - t) * flicker;
            setColor(EMBER[0] * a, EMBER[1] * a, EMBER[2] * a);
        } else {
            // A spark dims slowly at first: at half its life it is still at 0.75.
            float a = 1F - t * t;
            setColor(Mth.lerp(t, HOT[0], RED[0]) * a, Mth.lerp(t, HOT[1], RED[1]) * a,
                    Mth.lerp(t, HOT[2], RED[2]) * a);
        }
    }

    @Override
    public float getQuadSize(float partialTick) {
        // sparks burn down to nothing; embers keep their size while they fade
        return ember ? quadSize : quadSize * (1F - Math.min(1F, (age + partialTick) / lifetime));
    }

    @Override
    public void render(VertexConsumer consumer, Camera camera, float partialTick) {
        // The colour is recomputed every frame so the fade follows partialTick rather than whole
        // ticks.
        updateColour(partialTick);
        super.render(consumer, camera, partialTick);
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Full bright, so the particles glow the same in darkness.
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return KrackleRenderTypes.GLOW_SHEET;
    }
}
