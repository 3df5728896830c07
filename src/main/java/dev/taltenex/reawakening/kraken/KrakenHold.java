package dev.taltenex.reawakening.kraken;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where a held entity hangs relative to its holder's view. */
public final class KrakenHold {

    private KrakenHold() {}

    /** Ahead of the eye along the gaze. */
    public static final double FORWARD = 2.4;
    /** Off to the right of the eye. */
    public static final double RIGHT = 0.6;
    /** Below the line of sight. */
    public static final double DOWN = 0.35;

    /** The point the held body hangs at, for the holder's eye and gaze. */
    public static Vec3 point(Entity holder, float partialTicks) {
        Vec3 eye = holder.getEyePosition(partialTicks);
        Vec3 gaze = holder.getViewVector(partialTicks);
        // The side axis uses yaw alone, so it stays level whatever the pitch.
        double yaw = Math.toRadians(holder.getViewYRot(partialTicks));
        // Yaw 0 faces +Z and gives (-1, 0, 0), the holder's right. Yaw 90 gives (0, 0, -1).
        Vec3 side = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
        // Looking level, the point is 2.4 ahead, 0.6 to the right and 0.35 below the eye.
        return eye.add(gaze.scale(FORWARD)).add(side.scale(RIGHT)).add(0.0, -DOWN, 0.0);
    }
}
