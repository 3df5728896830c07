// Stand-in for Minecraft 1.21.1: PathNavigation, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Straight-line navigation: a path is the run of blocks on the straight line from the mob to the goal; each tick
    the mob's move control is aimed at the next node (the exact goal for the last one) until the path is done.
    A mob that makes no headway for 60 ticks gives up. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable protected Path path;
    protected double speedModifier;
    @Nullable private Vec3 goal;
    private boolean canFloat;
    private double bestDistance;
    private int stuckTicks;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    protected boolean flying() {
        return false;
    }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }

    public boolean canFloat() { return canFloat; }

    @Nullable
    public Path createPath(double x, double y, double z, int accuracy) {
        return createPath(BlockPos.containing(x, y, z), accuracy);
    }

    @Nullable
    public Path createPath(Entity entity, int accuracy) {
        return createPath(entity.blockPosition(), accuracy);
    }

    /**
     * Lays a straight run of blocks toward the target and never checks that they can be walked or
     * flown through, and the accuracy argument is ignored; Minecraft's navigation searches for a
     * route around obstacles, stops within the given accuracy and returns null when no route
     * exists.
     */
    @Nullable
    public Path createPath(BlockPos target, int accuracy) {
        Vec3 from = mob.position();
        Vec3 to = Vec3.atBottomCenterOf(target);
        Vec3 d = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(d.x), Math.max(Math.abs(d.y), Math.abs(d.z)))));
        List<BlockPos> nodes = new ArrayList<>();
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.add(d.scale(i / (double) steps));
            BlockPos p = BlockPos.containing(at.x, at.y, at.z);
            if (nodes.isEmpty() || !nodes.get(nodes.size() - 1).equals(p)) {
                nodes.add(p);
            }
        }
        if (!nodes.get(nodes.size() - 1).equals(target)) {
            nodes.add(target);
        }
        return new Path(nodes, target);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return follow(createPath(x, y, z, 0), new Vec3(x, y, z), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        return follow(createPath(entity, 0), entity.position(), speed);
    }

    public boolean moveTo(@Nullable Path newPath, double speed) {
        return follow(newPath, newPath == null ? null : Vec3.atBottomCenterOf(newPath.getTarget()), speed);
    }

    private boolean follow(@Nullable Path newPath, @Nullable Vec3 exact, double speed) {
        if (newPath == null || exact == null) {
            stop();
            return false;
        }
        boolean sameGoal = goal != null && goal.distanceToSqr(exact) < 1.0;
        path = newPath;
        goal = exact;
        speedModifier = speed;
        if (!sameGoal) {
            bestDistance = Double.MAX_VALUE;
            stuckTicks = 0;
        }
        return true;
    }

    @Nullable
    public Path getPath() { return path; }

    public boolean isDone() { return path == null || path.isDone(); }

    public void stop() {
        path = null;
        goal = null;
        mob.getMoveControl().stop();
    }

    private Vec3 nodeTarget(int index) {
        if (index >= path.getNodeCount() - 1 && goal != null) {
            return goal;
        }
        return Vec3.atBottomCenterOf(path.getNodePos(index));
    }

    private double distance(Vec3 at) {
        Vec3 pos = mob.position();
        double dx = at.x - pos.x, dz = at.z - pos.z;
        if (flying()) {
            double dy = at.y - pos.y;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        return Math.sqrt(dx * dx + dz * dz);
    }

    public void tick() {
        if (isDone()) {
            return;
        }
        while (!path.isDone()) {
            boolean last = path.getNextNodeIndex() >= path.getNodeCount() - 1;
            // Nodes count as reached at fixed distances of 0.7, or 0.3 for the last one; Minecraft
            // derives this distance from the mob's width.
            if (distance(nodeTarget(path.getNextNodeIndex())) >= (last ? 0.3 : 0.7)) {
                break;
            }
            path.advance();
        }
        if (path.isDone()) {
            return;
        }
        double left = goal == null ? 0.0 : distance(goal);
        if (left < bestDistance - 0.1) {
            bestDistance = left;
            stuckTicks = 0;
        } else if (++stuckTicks > 60) {
            stop();
            return;
        }
        Vec3 next = nodeTarget(path.getNextNodeIndex());
        mob.getMoveControl().setWantedPosition(next.x, next.y, next.z, speedModifier);
    }
}
