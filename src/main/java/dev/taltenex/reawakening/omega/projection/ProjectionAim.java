package dev.taltenex.reawakening.omega.projection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Where the Boom Tube lands: the crosshair walked down to the floor, within a short drop.
 * Elevated targets snap to the real ground under the aim point. No valid floor within range = no
 * projection.
 */
public final class ProjectionAim {
    /** Pick range. */
    public static final double RANGE = 40.0;

    /** How far below the aim point we look for floor. */
    private static final int DROP_SEARCH = 32;

    /** The fist's full tube; cramped ceilings shorten it (never below MIN_HEIGHT). */
    public static final float HEIGHT = 7.5f;

    private static final float MIN_HEIGHT = 3.5f;

    private ProjectionAim() {
    }

    public record Strike(Vec3 ground, float height) {
    }

    /** The strike point under the crosshair, or null when there's no floor within the drop. */
    public static Strike find(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        // The pick ray runs 40 blocks along the look direction.
        Vec3 end = eye.add(player.getLookAngle().scale(RANGE));

        // Wall or entity first, free air only as the fallback.
        BlockHitResult block = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // Capping the entity search at the block hit stops mobs behind a wall from being picked.
        Vec3 limit = block.getType() == HitResult.Type.MISS ? end : block.getLocation();
        // Each candidate's box is grown by 0.3, which makes entities easier to target than blocks.
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(level, player, eye, limit,
                new AABB(eye, limit).inflate(1.0),
                e -> e != player && e.isAlive() && e.isPickable() && !e.isSpectator(), 0.3f);

        Vec3 aim;
        if (entity != null) {
            // Adding 0.5 puts the start inside the block the entity occupies, so the walk down
            // finds what it stands on.
            aim = entity.getEntity().position().add(0, 0.5, 0); // project down onto whatever they stand on
        } else if (block.getType() != HitResult.Type.MISS) {
            // Step slightly off the struck face before walking down.
            aim = block.getLocation().add(Vec3.atLowerCornerOf(block.getDirection().getNormal()).scale(0.4));
        } else {
            aim = end; // looking into the void
        }

        BlockPos floor = groundBelow(level, BlockPos.containing(aim));
        if (floor == null) {
            return null;
        }
        // Ground y is the top face of the solid block. x and z keep the aim's fractional position.
        return new Strike(new Vec3(aim.x, floor.getY(), aim.z), roomAbove(level, floor));
    }

    /** Walk down from the aim point to the first standable floor. */
    private static BlockPos groundBelow(ServerLevel level, BlockPos from) {
        BlockPos.MutableBlockPos pos = from.mutable();
        // At most 32 steps, and never at or below the world's minimum build height.
        for (int i = 0; i < DROP_SEARCH && pos.getY() > level.getMinBuildHeight(); i++) {
            // A standable spot is solid below and open here. Starting inside a solid block keeps
            // walking down until there is an air pocket.
            if (solid(level, pos.below()) && !solid(level, pos)) {
                return pos.immutable();
            }
            pos.move(0, -1, 0);
        }
        return null;
    }

    /** The fist stops short of ceilings (0.3 breathing room), never below {@link #MIN_HEIGHT}. */
    private static float roomAbove(ServerLevel level, BlockPos floor) {
        // Checks blocks 1..8 above the floor. For example, a ceiling at dy=4 gives 3.7, and one at
        // dy=3 gives 2.7, which is raised to 3.5.
        for (int dy = 1; dy <= (int) Math.ceil(HEIGHT); dy++) {
            if (solid(level, floor.above(dy))) {
                return Math.max(MIN_HEIGHT, dy - 0.3f);
            }
        }
        return HEIGHT;
    }

    private static boolean solid(ServerLevel level, BlockPos pos) {
        // Solid means a non-empty collision shape. Grass, flowers and fluids count as open.
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }
}
