// Stand-in for Minecraft 1.21.1: DifficultyInstance, written from how reAwakening calls it.
package net.minecraft.world;

/**
 * The local difficulty: the level's difficulty scaled up as the world ages and the area is lived in
 * (plain formula: id * (0.75 + 0.25 * age + 0.5 * inhabited + 0.25 * moon * age), each factor in 0..1).
 */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        float age = clamp((dayTime - 72000.0F) / 1440000.0F);
        float inhabited = clamp(inhabitedTime / 3600000.0F);
        // Minecraft varies these weights by difficulty; this stub keeps them fixed.
        float factor = 0.75F + 0.25F * age + 0.5F * inhabited + 0.25F * clamp(moonBrightness) * age;
        this.effectiveDifficulty = base == Difficulty.PEACEFUL ? 0.0F : base.getId() * factor;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }

    public boolean isHarderThan(float other) {
        return effectiveDifficulty > other;
    }
}
