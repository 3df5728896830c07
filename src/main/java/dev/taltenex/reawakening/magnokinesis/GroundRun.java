package dev.taltenex.reawakening.magnokinesis;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The run that precedes Impale: a ground effect carried from the caster to the mark, one point per
 * tick, settled onto the surface below it.
 */
public final class GroundRun {

    /** Ticks for the run to reach the mark. */
    public static final int TRAVEL_TICKS = 11;
    private static final double CLEARANCE = 1.2;

    private GroundRun() {}

    /** Linear run progress for the given run tick (0..1). */
    public static float progress(int ticks) {
        // Run tick 0 gives 0 and tick 11 gives 1. Later ticks stay clamped at 1, so the carriage
        // never passes the destination.
        return Math.min(1.0F, ticks / (float) TRAVEL_TICKS);
    }

    public static boolean arrived(int ticks) {
        return ticks >= TRAVEL_TICKS;
    }

    /** One run tick: carry the effect a notch towards {@code destination}, eased out, over the ground under it. */
    public static void draw(ServerLevel level, Vec3 origin, Vec3 destination, MetalKind kind, int ticks) {
        float progress = progress(ticks);
        // Ease-out: the fraction covered is 1 - (1 - p)^2. At p = 0.5 the carriage is already 0.75
        // of the way, so the run slows as it nears the mark.
        Vec3 carriage = origin.add(destination.subtract(origin).scale(1.0F - (1.0F - progress) * (1.0F - progress)));
        BlockState ground = floorUnder(level, carriage);
        MagnoFx.groundRun(level, groundedAt(level, carriage), ground, kind);
    }

    /** Settle a draw point down to the surface below it. */
    private static Vec3 groundedAt(ServerLevel level, Vec3 carriage) {
        // Walks down from the point's own block for at most four steps. If all four are air, the
        // result sits three blocks below the start block.
        BlockPos.MutableBlockPos cursor = BlockPos.containing(carriage).mutable();
        for (int probe = 0; probe < 4; probe++) {
            if (!level.getBlockState(cursor).isAir()) {
                break;
            }
            cursor.move(0, -1, 0);
        }
        // The drawn point rests on the top face of the block the walk stopped on.
        return new Vec3(carriage.x, cursor.getY() + 1.0, carriage.z);
    }

    /** The first non-air block under a point, stone if none is found within four blocks. */
    private static BlockState floorUnder(ServerLevel level, Vec3 carriage) {
        // Unlike groundedAt, this starts one block below the point's block. The block sampled for
        // the effect can therefore differ from the one the point settles on.
        BlockPos.MutableBlockPos cursor = BlockPos.containing(carriage).mutable().move(0, -1, 0);
        for (int probe = 0; probe < 4; probe++) {
            BlockState state = level.getBlockState(cursor);
            if (!state.isAir()) {
                return state;
            }
            cursor.move(0, -1, 0);
        }
        return Blocks.STONE.defaultBlockState();
    }

    /** Where the run leaves from: just ahead of the caster's feet. */
    public static Vec3 origin(Player player) {
        // The look vector includes pitch, so looking up or down shifts the origin vertically as
        // well as forward.
        return player.position().add(player.getLookAngle().scale(0.6)).add(0, 0.1, 0);
    }

    /** Altitude the field holds while it lands. */
    public static double clearance() {
        return CLEARANCE;
    }
}
