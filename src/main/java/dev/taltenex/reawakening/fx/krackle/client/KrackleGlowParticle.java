package dev.taltenex.reawakening.fx.krackle.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A soft glowing bead in Krackle's energy palette.
 *
 * <p>Used in two formations:
 * <ul>
 *   <li><b>Point emitter</b> ({@code lifetime = 0}): a short random lifetime, slowed by
 *       friction as it fades.</li>
 *   <li><b>Velocity-driven</b> ({@code lifetime > 0}): keeps its given velocity without
 *       friction for the requested lifetime.</li>
 * </ul>
 *
 * Rendered full bright with the tinted colours in additive blend; the colour fades
 * and flickers over the particle's life.
 */
public class KrackleGlowParticle extends TextureSheetParticle {

    private final float baseR;
    private final float baseG;
    private final float baseB;

    KrackleGlowParticle(ClientLevel level, double x, double y, double z,
                        double dx, double dy, double dz,
                        int rgb, float size, int lifetimeTicks, TextureAtlasSprite sprite) {
        super(level, x, y, z, 0, 0, 0);
        this.setSprite(sprite);
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Clamped to at least 0.02 so a zero or negative size still leaves a visible bead.
        this.quadSize = Math.max(0.02f, size);
        // A lifetime of zero or less picks a random 10 to 15 ticks, which is the point-emitter
        // formation.
        this.lifetime = lifetimeTicks > 0 ? lifetimeTicks : 10 + this.random.nextInt(6);
        this.gravity = 0.0f;
        // Friction 1.0 keeps the given velocity unchanged every tick; 0.8 slows point-emitter
        // beads as they fade.
        this.friction = lifetimeTicks > 0 ? 1.0f : 0.8f;
        this.hasPhysics = false;

        // Unpacks 0xRRGGBB and ignores any alpha byte; for example, 0xFF8000 gives 1.0, about
        // 0.502 and 0.0.
        this.baseR = ((rgb >> 16) & 0xFF) / 255.0f;
        this.baseG = ((rgb >> 8) & 0xFF) / 255.0f;
        this.baseB = (rgb & 0xFF) / 255.0f;

        // Hitbox only — particles never collide, this just keeps culling sane.
        this.setSize(quadSize * 2f, quadSize * 2f);
        // Sets the age-zero colour in the constructor so the bead has a colour before its first
        // render.
        updateColour(0);
    }

    /**
     * Only the colour is scaled, not alpha: under additive blending a black bead adds nothing, so
     * dimming the colour is what fades it.
     */
    private void updateColour(float partialTicks) {
        // t runs from 0 at spawn to 1 at the end of the lifetime; the envelope is 1 - t², so t =
        // 0.5 gives 0.75.
        float t = (age + partialTicks) / lifetime;
        // Fade-out envelope with a gentle flicker so strokes shimmer rather than sitting static.
        float envelope = 1.0f - t * t;
        // Flicker stays between 0.6 and 1.0, so it never fully blanks the bead.
        float flicker = 0.80f + 0.20f * Mth.sin((age + partialTicks) * 2.3f);
        float a = envelope * flicker;
        rCol = baseR * a;
        gCol = baseG * a;
        bCol = baseB * a;
    }

    @Override
    public void render(VertexConsumer consumer, Camera camera, float partialTick) {
        // Recomputed with the partial tick so the fade stays smooth between game ticks.
        updateColour(partialTick);

        Vec3 cam = camera.getPosition();
        // Pull each bead slightly toward the camera along the view direction.
        Vector3f look = camera.getLookVector();
        // The offset scales with bead size, so larger beads shift further along the look vector.
        float pull = quadSize * 0.9f;
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x) + look.x * pull;
        float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y) + look.y * pull;
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z) + look.z * pull;
        renderRotatedQuad(consumer, camera.rotation(), px, py, pz, partialTick);
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Full bright.
        return 0xF000F0;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return KrackleRenderTypes.GLOW_SHEET;
    }
}
