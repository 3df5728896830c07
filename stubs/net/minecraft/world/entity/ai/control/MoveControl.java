// Stand-in for Minecraft 1.21.1: MoveControl, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Walks the mob straight toward a wanted position: sets its horizontal motion from the movement-speed attribute
    times the speed modifier, turns its body that way, and hops up when the spot is higher and it is on the ground. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() {
        return operation == Operation.MOVE_TO;
    }

    public double getSpeedModifier() { return speedModifier; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void stop() {
        operation = Operation.WAIT;
    }

    protected double speed() {
        return mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
    }

    public void tick() {
        if (operation != Operation.MOVE_TO) {
            return;
        }
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        Vec3 motion = mob.getDeltaMovement();
        // Thrown faster than it walks (a push or a knock), the mob can't steer until friction slows it.
        if (motion.horizontalDistance() > speed() * 1.5) return;
        if (flat < 0.05) {
            operation = Operation.WAIT;
            mob.setDeltaMovement(0.0, motion.y, 0.0);
            return;
        }
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.setYRot(LookControl.turn(mob.getYRot(), yaw, 90.0F));
        mob.yBodyRot = mob.getYRot();
        double step = Math.min(speed(), flat);
        double y = motion.y;
        if (dy > 0.5 && mob.onGround() && flat < Math.max(1.0, mob.getBbWidth() + 0.5)) {
            y = 0.42; // hop up onto the next block
        }
        // Vanilla steers through setSpeed and its jump control instead of writing the velocity as
        // this stub does.
        mob.setDeltaMovement(dx / flat * step, y, dz / flat * step);
    }

    protected enum Operation { WAIT, MOVE_TO }
}
