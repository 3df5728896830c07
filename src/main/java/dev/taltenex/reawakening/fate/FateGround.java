package dev.taltenex.reawakening.fate;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Ground-point resolution shared by Doctor Fate's ground casts. Walks a forward ray
 * to its first solid block, then drops down to the floor so the point is real
 * ground. Null while the aim has no floor (a cliff, the open void).
 */
public final class FateGround {
    private FateGround() {}

    /**
     * Where the player points, resolved to ground within {@code maxDepth} of
     * the aim. {@code null} while there is no floor under it.
     */
    public static Vec3 aimed(ServerPlayer player, double maxDepth) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        // The farthest reach: maxDepth blocks along the look direction.
        Vec3 aim = eye.add(player.getLookAngle().scale(maxDepth));
        // Fluid.ANY stops the ray on any fluid, so a water or lava surface counts as a hit too.
        BlockHitResult look = level.clip(new ClipContext(
                eye, aim, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
        Vec3 start;
        // The drop starts half a block up, so a point resting on a surface still finds it.
        double lift = 0.5;
        if (look.getType() == HitResult.Type.MISS) {
            start = aim; // no wall in range: the point straight ahead, dropped to the floor
        } else {
            // the wall face; pull back along the ray so the drop starts in the open air
            start = look.getLocation().subtract(player.getLookAngle().scale(0.05));
            if (look.getDirection() == Direction.DOWN) {
                lift = 0; // underside of a ceiling: drop from just below it
            }
        }
        // The drop ray only reaches 16 blocks below start; anything deeper counts as no floor.
        BlockHitResult floor = level.clip(new ClipContext(
                start.add(0, lift, 0), start.add(0, -16, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
        if (floor.getType() == HitResult.Type.MISS) {
            return null; // a cliff — no ground to anchor to
        }
        // Raised 0.02 so the point sits just above the block face, not inside it.
        return new Vec3(floor.getLocation().x, floor.getLocation().y + 0.02, floor.getLocation().z);
    }
}
