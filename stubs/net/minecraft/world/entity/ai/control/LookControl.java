// Stand-in for Minecraft 1.21.1: LookControl, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob's head (and pitch) toward a wanted point, at most the given degrees per tick. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected float yMaxRotSpeed = 10.0F, xMaxRotAngle = 40.0F;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Vec3 pos) {
        setLookAt(pos.x, pos.y, pos.z);
    }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMax, xMax);
    }

    public void setLookAt(double x, double y, double z) {
        setLookAt(x, y, z, 10.0F, 40.0F);
    }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        xMaxRotAngle = xMax;
        lookAtCooldown = 2;
    }

    public boolean isLookingAtTarget() {
        return lookAtCooldown > 0;
    }

    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
            double flat = Math.sqrt(dx * dx + dz * dz);
            if (flat > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, flat));
                mob.setYHeadRot(turn(mob.getYHeadRot(), yaw, yMaxRotSpeed));
                mob.setXRot(turn(mob.getXRot(), pitch, xMaxRotAngle));
            }
        } else {
            // The game zeroes pitch at the start of every tick instead of easing it back, and
            // keeps the head within the mob's max head yaw of the body while a path is followed;
            // this stub does neither.
            mob.setXRot(turn(mob.getXRot(), 0.0F, 10.0F));
            mob.setYHeadRot(turn(mob.getYHeadRot(), mob.yBodyRot, 10.0F));
        }
    }

    protected static float turn(float from, float to, float max) {
        float diff = Mth.wrapDegrees(to - from);
        return from + Mth.clamp(diff, -max, max);
    }
}
