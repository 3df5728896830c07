package dev.taltenex.reawakening.fx.krackle.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A small tumbling Krackle cube. Resting cubes drift and slow down; streaming cubes
 * keep their velocity for a fixed lifetime and wobble around their path.
 */
public class KrackleCubeParticle extends TextureSheetParticle {

	private final float size;
	private final Quaternionf start;
	private final Vector3f axis;
	private final float spin;
	/** The colour the cube is tinted with. */
	private final int tint;
	private final boolean streaming;

	KrackleCubeParticle(ClientLevel level, double x, double y, double z, double xd, double yd,
			double zd, float scale, int tint, int life, TextureAtlasSprite sprite) {
		// The base velocity is passed as zero and the real one is set below, because the vanilla
		// velocity constructor adds random jitter.
		super(level, x, y, z, 0, 0, 0);
		setSprite(sprite);
		this.xd = xd;
		this.yd = yd;
		this.zd = zd;
		// A zero or negative scale still gives a visible 0.01 cube.
		this.size = Math.max(0.01F, scale);
		this.tint = tint;
		// A life of 0 or less selects the resting mode with a random 12..24 tick lifetime.
		this.streaming = life > 0;
		this.lifetime = streaming ? life : 12 + this.random.nextInt(13); // 0.6s..1.2s
		this.gravity = 0F;                                            // float, don't drop
		this.friction = streaming ? 1F : 0.82F;                       // streaming: no damping
		this.hasPhysics = false;                                      // no wall bounces
		this.start = new Quaternionf().rotationXYZ(this.random.nextFloat() * (float) Math.PI * 2F,
				this.random.nextFloat() * (float) Math.PI * 2F, this.random.nextFloat() * (float) Math.PI * 2F);
		this.axis = new Vector3f(this.random.nextFloat() - 0.5F, this.random.nextFloat() - 0.5F,
				this.random.nextFloat() - 0.5F).normalize();
		// Spin is 0.15..0.45 radians per tick, in either direction.
		this.spin = (0.15F + this.random.nextFloat() * 0.3F) * (this.random.nextBoolean() ? 1F : -1F);
		setSize(this.size, this.size);
	}

	@Override
	public void tick() {
		// The base tick moves the particle, applies friction, ages it and removes it at the end of
		// its lifetime.
		super.tick();
		if (streaming) {
			return; // streaming cubes keep their velocity untouched
		}
		// Resting cubes slow down but keep drifting with random nudges.
		if (this.random.nextInt(3) == 0) {
			// About one tick in three, each axis gets a nudge in [-size/8, size/8].
			double wander = this.size * 0.25;
			this.xd += (this.random.nextDouble() - 0.5) * wander;
			this.yd += (this.random.nextDouble() - 0.5) * wander;
			this.zd += (this.random.nextDouble() - 0.5) * wander;
		}
	}

	/** Lifecycle scale: linear fade-in over the first 2 ticks, hold until 40% of the
	 *  lifetime, then ease out to zero. */
	private float envelope(float partialTicks) {
		float t = this.age + partialTicks;
		float fadeIn = Math.min(1F, t / 2F);
		float progress = t / this.lifetime;
		float fadeOut = progress < 0.4F ? 1F : Math.max(0F, 1F - (progress - 0.4F) / 0.6F);
		// fadeOut * (2 - fadeOut) eases out and stays in 0..1. Lifetime 20, t 14: progress 0.7,
		// fadeOut 0.5, result 0.75.
		return fadeIn * fadeOut * (2F - fadeOut);
	}

	@Override
	public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
		float half = this.size * 0.5F * envelope(partialTicks);
		// This also skips cubes whose envelope has reached zero near the end of life.
		if (half <= 0.001F) {
			return;
		}
		Vec3 cam = camera.getPosition();
		// Interpolate between the last two tick positions and make the result camera-relative.
		float x = (float) (Mth.lerp(partialTicks, this.xo, this.x) - cam.x);
		float y = (float) (Mth.lerp(partialTicks, this.yo, this.y) - cam.y);
		float z = (float) (Mth.lerp(partialTicks, this.zo, this.z) - cam.z);
		if (streaming) {
			// Wobble around the path, phase-offset by the cube's spin so the cubes
			// don't all move in step.
			float amp = this.size * 0.2F;
			float wt = this.age + partialTicks;
			// The wobble only moves the drawn cube. The particle's real position is left alone.
			x += Mth.sin(wt * 13F + this.spin * 50F) * amp;
			y += Mth.sin(wt * 11F + this.spin * 30F) * amp;
			z += Mth.sin(wt * 17F + this.spin * 70F) * amp;
		}
		// The spin about the axis is applied after the random start rotation.
		CubeMesh.emit(consumer, null, x, y, z, half,
				new Quaternionf().rotationAxis(this.spin * (this.age + partialTicks), this.axis).mul(this.start),
				getU0(), getU1(), getV0(), getV1(), tint, 255, 0xF000F0);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
	}
}
