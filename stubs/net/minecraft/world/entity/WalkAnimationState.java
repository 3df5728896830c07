// Stand-in for Minecraft 1.21.1: WalkAnimationState, written from how reAwakening calls it.
package net.minecraft.world.entity;

/** Limb swing: a position that advances with speed, and the speed easing toward how fast the entity moves. */
public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float targetSpeed, float easing) {
        speedOld = speed;
        speed += (targetSpeed - speed) * easing;
        position += speed;
    }

    public void setSpeed(float speed) { this.speed = speed; }
    public float speed() { return speed; }
    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
    public float position() { return position; }
    public float position(float partialTick) { return position - speed * (1f - partialTick); }
    public boolean isMoving() { return speed > 1.0E-5f; }
}
