// Stand-in for Minecraft 1.21.1: Particle, written from how reAwakening calls it.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** A client particle with real position, motion, age and lifetime. Its drawing is inert. */
public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll, oRoll;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // The motion is kept exactly as given, unlike Minecraft, whose particle constructor adds
        // random jitter to it.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /** One tick: age, then gravity, motion and friction; removed once older than its lifetime. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves by the given amount; with physics it stops on the first block below that is not empty. */
    public void move(double dx, double dy, double dz) {
        // Only downward motion meets blocks, and only the one block at the target point, whereas
        // Minecraft collides the particle's box on all three axes.
        if (hasPhysics && dy < 0 && level != null) {
            net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.containing(x + dx, y + dy, z + dz);
            if (!level.getBlockState(below).isAir()) {
                dy = below.getY() + 1 - y;
                if (dy > 0) dy = 0;
                onGround = true;
                yd = 0;
            }
        }
        setPos(x + dx, y + dy, z + dz);
    }

    public abstract void render(VertexConsumer consumer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    protected int getLightColor(float partialTick) {
        // A fixed full-bright value here, where Minecraft reads the light at the particle's
        // position.
        return 0xF000F0;
    }

    public Particle scale(float scale) {
        setSize(0.2F * scale, 0.2F * scale);
        return this;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    protected void setAlpha(float alpha) { this.alpha = alpha; }
    public void setLifetime(int lifetime) { this.lifetime = lifetime; }
    public int getLifetime() { return lifetime; }
    public int getAge() { return age; }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    protected void setSize(float width, float height) {
        bbWidth = width;
        bbHeight = height;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getPos() { return new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return new Vec3(xd, yd, zd); }
}
