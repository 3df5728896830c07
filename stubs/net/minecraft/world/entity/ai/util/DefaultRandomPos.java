// Stand-in for Minecraft 1.21.1: DefaultRandomPos, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Random walk targets on the mob's level: anywhere within the horizontal range, away from a point, or toward one.
    A mob with a restriction only gets spots inside it (ten tries, else null). */
public class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource r = mob.getRandom();
        for (int i = 0; i < 10; i++) {
            // The vertical argument is ignored, and spots keep the mob's own height with no check
            // of the ground; Minecraft varies the height within that range and rejects spots the
            // mob cannot stand on or path through.
            Vec3 pos = mob.position().add(r.nextInt(2 * horizontal + 1) - horizontal, 0.0,
                    r.nextInt(2 * horizontal + 1) - horizontal);
            if (ok(mob, pos)) {
                return pos;
            }
        }
        return null;
    }

    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 avoid) {
        return along(mob, horizontal, mob.position().subtract(avoid), Math.PI / 2, horizontal);
    }

    @Nullable
    public static Vec3 getPosTowards(PathfinderMob mob, int horizontal, int vertical, Vec3 towards, double maxAngle) {
        Vec3 dir = towards.subtract(mob.position());
        return along(mob, horizontal, dir, maxAngle, Math.sqrt(dir.x * dir.x + dir.z * dir.z));
    }

    @Nullable
    private static Vec3 along(PathfinderMob mob, int horizontal, Vec3 dir, double spread, double maxDist) {
        RandomSource r = mob.getRandom();
        double base = dir.x * dir.x + dir.z * dir.z < 1.0E-6 ? r.nextDouble() * Math.PI * 2
                : Math.atan2(dir.z, dir.x);
        for (int i = 0; i < 10; i++) {
            double angle = base + (r.nextDouble() - 0.5) * spread;
            double dist = Math.min(maxDist, horizontal * (0.5 + 0.5 * r.nextDouble()));
            Vec3 pos = mob.position().add(Math.cos(angle) * dist, 0.0, Math.sin(angle) * dist);
            if (ok(mob, pos)) {
                return pos;
            }
        }
        return null;
    }

    private static boolean ok(PathfinderMob mob, Vec3 pos) {
        return mob.isWithinRestriction(BlockPos.containing(pos.x, pos.y, pos.z)) || !mob.isWithinRestriction();
    }
}
