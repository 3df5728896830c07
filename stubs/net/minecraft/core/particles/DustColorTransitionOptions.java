// Stand-in for Minecraft 1.21.1: DustColorTransitionOptions, written from how reAwakening calls it.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustColorTransitionOptions implements ParticleOptions {
    private final Vector3f fromColor, toColor;
    private final float scale;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        this.fromColor = new Vector3f(fromColor);
        this.toColor = new Vector3f(toColor);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    public Vector3f getFromColor() { return fromColor; }
    public Vector3f getToColor() { return toColor; }
    public float getScale() { return scale; }
    @Override public ParticleType<DustColorTransitionOptions> getType() { return ParticleTypes.DUST_COLOR_TRANSITION; }
}
