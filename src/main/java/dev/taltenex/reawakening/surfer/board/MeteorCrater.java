package dev.taltenex.reawakening.surfer.board;

import com.awakenedmod.awakened.core.Fx;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.destruction.Destruction;
import dev.taltenex.reawakening.kraken.ThrownBlockEntity;
import dev.taltenex.reawakening.surfer.effect.Radiation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The crater a meteor strike leaves. When the player may destroy terrain, a
 * squashed bowl is dug out under the impact point and part of what it removes
 * is thrown back up as debris; otherwise the debris is copied from the floor
 * around the impact and nothing is removed.
 */
final class MeteorCrater {

    /**
     * Horizontal bowl radius, in blocks.
     */
    private static final double BOWL_RADIUS = 3.5;

    /**
     * Y is compressed so the bowl reads shallow-and-wide, not a tall pillar.
     */
    private static final double DEPTH_SQUASH = 1.5;

    /**
     * Blocks harder than this are left standing.
     */
    private static final float MAX_HARDNESS = 3.0F;

    /**
     * Cap on debris taken from the dug blocks.
     */
    private static final int MAX_DEBRIS = 16;
    /**
     * Base damage of each debris piece, before mastery scaling in blast.
     */
    private static final float DEBRIS_DAMAGE = 4f;

    private MeteorCrater() {}

    /**
     * A block state to throw and the point it is spawned at.
     */
    private record Debris(BlockState state, Vec3 from) {}

    /**
     * Digs (or samples) the crater, then throws every piece of debris outward
     * and up from the impact point.
     */
    static void blast(ServerPlayer player, Vec3 at) {
        ServerLevel level = player.serverLevel();
        // Only one path runs: dig changes the world and throws what it removed, while surface
        // leaves the world untouched.
        List<Debris> debris = Destruction.allowed(player)
                ? dig(level, player, at)
                : surface(level, at);

        float damage = MasteryScaling.scaledDamage(DEBRIS_DAMAGE, player, "MeteorStrikeSkill");
        RandomSource rand = level.random;
        for (Debris chunk : debris) {
            // Horizontal offset from the impact; vertical lift is added separately below.
            Vec3 away = new Vec3(chunk.from.x - at.x, 0, chunk.from.z - at.z);
            // 0.04 is 0.2 squared, so this catches debris within 0.2 blocks of the impact
            // horizontally.
            if (away.lengthSqr() < 0.04) {
                // Dead centre of the strike: no direction to fly off in, so
                // pick one at random.
                double angle = rand.nextDouble() * Math.PI * 2;
                away = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            }
            // Outward speed is 0.45 to 0.9 and upward speed 0.55 to 0.95, so every piece rises.
            Vec3 launch = away.normalize().scale(0.45 + rand.nextDouble() * 0.45)
                    .add(0, 0.55 + rand.nextDouble() * 0.4, 0);

            // Debris only hits living foes of the player, never the player.
            ThrownBlockEntity entity = new ThrownBlockEntity(level, player, chunk.state, chunk.from,
                    t -> t != player && t instanceof LivingEntity && Foes.allowed(player, t));
            // Each target struck by debris also gets a radiation dose of 4.
            entity.whenHurt(target -> Radiation.dose(target, player, 4));
            level.addFreshEntity(entity);
            entity.launch(launch, damage);
        }
    }

    /**
     * Bores the bowl and collects debris from the blocks it removes, in the
     * same pass, while their original states are still known.
     */
    private static List<Debris> dig(ServerLevel level, ServerPlayer player, Vec3 at) {
        List<Debris> debris = new ArrayList<>();
        // The block just under the impact point. For at.y = 64.0 this is 63.5, so block y 63.
        BlockPos centre = BlockPos.containing(at.x, at.y - 0.5, at.z);
        // ceil(3.5) = 4, so the loops cover -4..4 and the radius test trims the corners.
        int horizontal = (int) Math.ceil(BOWL_RADIUS);
        int vertical = (int) Math.ceil(BOWL_RADIUS);

        // Runs top down, from one layer above the centre block. Layers 1 and 0 are full discs of
        // radius 3.5. Below that depth is y * 1.5: layer -1 reaches about 3.16, layer -2 about
        // 1.8, and layers -3 and -4 (4.5 and 6.0) are never dug.
        for (int y = 1; y >= -vertical; y--) {
            for (int x = -horizontal; x <= horizontal; x++) {
                for (int z = -horizontal; z <= horizontal; z++) {
                    double depth = y < 0 ? y * DEPTH_SQUASH : 0;
                    if (x * x + z * z + depth * depth > BOWL_RADIUS * BOWL_RADIUS) continue;

                    BlockPos at2 = centre.offset(x, y, z);
                    BlockState state = level.getBlockState(at2);
                    if (!removable(level, player, at2, state)) continue;

                    // About two thirds of the solid blocks become debris, up
                    // to the cap; everything else is broken in place.
                    if (!state.canBeReplaced() && debris.size() < MAX_DEBRIS && level.random.nextInt(3) != 0) {
                        // Spawned 0.6 above the centre of the block it replaces.
                        debris.add(new Debris(state, Vec3.atCenterOf(at2).add(0, 0.6, 0)));
                        // The state lives on as debris, so the block is removed without drops or
                        // break effects.
                        level.removeBlock(at2, false);
                    } else {
                        // Replaceable blocks, and solid ones past the cap or not picked, break
                        // with the usual break effect and no drops.
                        level.destroyBlock(at2, false, player);
                    }
                }
            }
        }
        return debris;
    }

    /**
     * Used when the player may not destroy terrain: copies up to a dozen
     * floor blocks around the impact as debris without touching the world.
     */
    private static List<Debris> surface(ServerLevel level, Vec3 at) {
        List<Debris> debris = new ArrayList<>();
        // At most 32 tries and at most 12 pieces; misses just use up tries.
        for (int i = 0; i < 32 && debris.size() < 12; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            // The square root spreads samples evenly over the disc's area rather than bunching
            // them at the centre.
            double dist = BOWL_RADIUS * Math.sqrt(level.random.nextDouble());
            double x = at.x + Math.cos(angle) * dist;
            double z = at.z + Math.sin(angle) * dist;
            Fx.Floor floor = Fx.floorState(level, x, at.y + 1, z);
            // Air and block-entity states are not copied; no floor found also skips the sample.
            if (floor == null || floor.state().isAir() || floor.state().hasBlockEntity()) continue;
            // Spawned 0.6 above the floor's top.
            debris.add(new Debris(floor.state(), new Vec3(x, floor.topY() + 0.6, z)));
        }
        return debris;
    }

    /**
     * A block may be dug if it is solid terrain without a block entity or
     * fluid, breakable and no harder than {@link #MAX_HARDNESS}, the player
     * may interact there, and it counts as natural.
     */
    private static boolean removable(ServerLevel level, ServerPlayer player, BlockPos at, BlockState state) {
        if (state.isAir() || state.hasBlockEntity() || !state.getFluidState().isEmpty()) return false;

        float hardness = state.getDestroySpeed(level, at);
        // A negative hardness means unbreakable.
        if (hardness < 0 || hardness > MAX_HARDNESS) return false;
        // Respects the server's interaction limits, such as spawn protection.
        if (!level.mayInteract(player, at)) return false;

        return natural(state);
    }

    /**
     * Natural terrain the blast may take, plus anything replaceable.
     */
    private static boolean natural(BlockState state) {
        // Replaceable blocks pass here even when in none of these tags.
        return state.is(BlockTags.DIRT)
                || state.is(BlockTags.SAND)
                || state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.BASE_STONE_NETHER)
                || state.is(BlockTags.LEAVES)
                || state.is(BlockTags.SNOW)
                || state.is(BlockTags.TERRACOTTA)
                || state.is(Blocks.GRAVEL)
                || state.is(Blocks.CLAY)
                || state.is(Blocks.END_STONE)
                || state.is(Blocks.SANDSTONE)
                || state.is(Blocks.RED_SANDSTONE)
                || state.is(Blocks.ICE)
                || state.is(Blocks.PACKED_ICE)
                || state.canBeReplaced();
    }
}
