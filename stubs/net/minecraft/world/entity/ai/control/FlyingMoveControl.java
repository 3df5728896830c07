// Stand-in for Minecraft 1.21.1: FlyingMoveControl, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Flies the mob straight toward the wanted position in all three axes; while it has somewhere to go (or always,
    when it hovers in place) gravity is off. Speed: the flying-speed attribute (movement speed if absent) times the
    speed modifier. On arrival it stops dead and (if it hovers in place) stays up. */
public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    protected double speed() {
        // Vanilla uses movement speed while on the ground and flying speed otherwise; this stub
        // ignores onGround.
        double base = mob.getAttribute(Attributes.FLYING_SPEED) != null
                ? mob.getAttributeValue(Attributes.FLYING_SPEED) : mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        return base * speedModifier;
    }

    @Override
    public void tick() {
        if (operation != Operation.MOVE_TO) {
            if (!hoversInPlace) {
                mob.setNoGravity(false);
            }
            return;
        }
        mob.setNoGravity(true);
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 0.05) {
            operation = Operation.WAIT;
            mob.setDeltaMovement(0.0, 0.0, 0.0);
            return;
        }
        if (dx * dx + dz * dz > 1.0E-4) {
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.setYRot(LookControl.turn(mob.getYRot(), yaw, maxTurn));
            mob.yBodyRot = mob.getYRot();
        }
        double step = Math.min(speed(), dist);
        mob.setDeltaMovement(dx / dist * step, dy / dist * step, dz / dist * step);
    }
}
