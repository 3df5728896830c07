// Stand-in for Minecraft 1.21.1: SpawnUtil, written from how reAwakening calls it.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

import java.util.Optional;

public final class SpawnUtil {
    private SpawnUtil() {}

    /**
     * Up to {@code attempts} tries at a random column within {@code range} of {@code pos}; each scans down from
     * {@code yOffset} above for a spot the strategy accepts, spawns the mob there and adds it to the level.
     */
    public static <T extends Mob> Optional<T> trySpawnMob(EntityType<T> type, MobSpawnType reason, ServerLevel level,
                                                          BlockPos pos, int attempts, int range, int yOffset, Strategy strategy) {
        RandomSource random = level.getRandom();
        for (int i = 0; i < attempts; i++) {
            int dx = Mth.nextInt(random, -range, range), dz = Mth.nextInt(random, -range, range);
            for (int dy = yOffset; dy >= -yOffset; dy--) {
                BlockPos at = pos.offset(dx, dy, dz);
                if (!strategy.canSpawnOn(level, at)) continue;
                // Unlike Minecraft, this stub adds the mob without checking its spawn rules or
                // spawn obstruction.
                T mob = type.create(level);
                if (mob == null) return Optional.empty();
                mob.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                level.addFreshEntity(mob);
                return Optional.of(mob);
            }
        }
        return Optional.empty();
    }

    public interface Strategy {
        /** Air (room for a tall mob) with a non-air block under it. */
        Strategy LEGACY_IRON_GOLEM = (level, pos) -> level.getBlockState(pos).isAir()
                && level.getBlockState(pos.above()).isAir() && !level.getBlockState(pos.below()).isAir();
        Strategy ON_TOP_OF_COLLIDER = LEGACY_IRON_GOLEM;

        boolean canSpawnOn(ServerLevel level, BlockPos pos);
    }
}
