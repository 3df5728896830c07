// Stand-in for Minecraft 1.21.1: Abilities, written from how reAwakening calls it.
package net.minecraft.world.entity.player;

/**
 * No NBT save or load here, unlike the game's Abilities.
 */
public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05f, walkingSpeed = 0.1f;

    public float getFlyingSpeed() { return flyingSpeed; }
    public void setFlyingSpeed(float speed) { flyingSpeed = speed; }
    public float getWalkingSpeed() { return walkingSpeed; }
    public void setWalkingSpeed(float speed) { walkingSpeed = speed; }

    public void copyFrom(Abilities o) {
        invulnerable = o.invulnerable;
        flying = o.flying;
        mayfly = o.mayfly;
        instabuild = o.instabuild;
        mayBuild = o.mayBuild;
        flyingSpeed = o.flyingSpeed;
        walkingSpeed = o.walkingSpeed;
    }
}
