package dev.taltenex.reawakening.omega;

import net.minecraft.world.entity.EntityDimensions;

/**
 * The parademon bodies. A variant fixes the body AND the numbers: the hitbox size,
 * the health and the attack damage.
 */
public enum ParademonVariant {

    /** The default, also used for unknown ids. */
    FLY(0.9f, 1.8f, 24.0, 5.0),
    HUMANOID(0.7f, 2.0f, 28.0, 6.0),
    /** The biggest, toughest and hardest-hitting. */
    BRUTE(1.2f, 2.6f, 50.0, 9.0);

    /** Hitbox width and height. */
    public final EntityDimensions size;
    public final double health;
    public final double damage;

    /** What a summoned swarm is drawn from; the brute is left out. */
    public static final ParademonVariant[] SUMMONABLE = {FLY, HUMANOID};

    ParademonVariant(float w, float h, double health, double damage) {
        // Scalable, so the hitbox also grows with the entity's scale.
        this.size = EntityDimensions.scalable(w, h);
        this.health = health;
        this.damage = damage;
    }

    /**
     * Ids are ordinals: FLY 0, HUMANOID 1, BRUTE 2. They are saved and synced, so add new bodies
     * only at the end.
     */
    public static ParademonVariant byId(int id) {
        ParademonVariant[] all = values();
        return id >= 0 && id < all.length ? all[id] : FLY;
    }
}
