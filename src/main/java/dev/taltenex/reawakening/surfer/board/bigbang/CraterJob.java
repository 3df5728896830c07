package dev.taltenex.reawakening.surfer.board.bigbang;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The blast's progressive unmaking: a per-level-tick block wavefront that scoops
 * the crater from the inside out, so the pit spreads instead of forming in one
 * frame. Permission to break is checked with {@link BlockEvent.BreakEvent}
 * (cached per chunk) and protected blocks are left untouched. Finishing places
 * the sunken ore core.
 */
final class CraterJob {

    /** Shape positions walked per tick. */
    private static final int SCAN_PER_TICK = 2_500;

    /** Block changes per tick — the wavefront's speed. */
    private static final int CHANGE_PER_TICK = 1_200;

    /** Blocks this hard or harder (and unbreakable ones) are left standing. */
    private static final float MAX_HARDNESS = 25.0f;

    /** Block update to the client, no neighbour re-physics. */
    private static final int FLAGS = Block.UPDATE_CLIENTS;

    /**
     * CraterJobs compares this level to run the job only in its own dimension's tick.
     */
    final ServerLevel level;
    final UUID caster;
    private final BlockPos centre;
    /**
     * The first BreakEvent result in a chunk decides every later block in that chunk. The
     * level.mayInteract check is still done per block.
     */
    private final Long2BooleanOpenHashMap chunkAllowed = new Long2BooleanOpenHashMap();
    /**
     * The cursor into CraterShape.offsets() persists across ticks. Positions behind it are never
     * revisited.
     */
    private int next;

    CraterJob(ServerLevel level, ServerPlayer caster, BlockPos centre) {
        this.level = level;
        this.caster = caster.getUUID();
        this.centre = centre;
    }

    /** Advance one tick; true when the crater is complete (or caster gone). */
    boolean step() {
        // If the caster is offline the job ends at once. The crater is left partial and no core is
        // placed.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(caster);
        if (player == null) return true;

        int[] offs = CraterShape.offsets();
        int lining = CraterShape.liningStart();
        int changed = 0;
        // There are two budgets per tick: up to 2,500 positions walked and 1,200 blocks changed.
        // Air and unloaded spots use only the scan budget.
        int limit = Math.min(offs.length, next + SCAN_PER_TICK);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        while (next < limit && changed < CHANGE_PER_TICK) {
            int packed = offs[next];
            // The position's kind is decided from the index before the cursor advances.
            boolean lined = next >= lining;
            next++;
            int dx = CraterShape.dx(packed), dy = CraterShape.dy(packed), dz = CraterShape.dz(packed);
            pos.set(centre.getX() + dx, centre.getY() + dy, centre.getZ() + dz);
            // An unloaded position is skipped for good, because the cursor has already moved past
            // it.
            if (!loaded(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;

            if (lined) {
                // The lining shell is remade, never erased; the horizontal distance
                // from the centre picks the tier.
                double depth = Math.sqrt(dx * dx + dz * dz) / CraterShape.RADIUS;
                if (transmute(player, pos, state, depth)) changed++;
                continue;
            }

            if (!removable(player, pos, state)) continue;
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
            changed++;
        }

        // The core is placed only after every offset has been consumed, never on an early exit.
        if (next >= offs.length) {
            placeCore(player);
            return true;
        }
        return false;
    }

    private boolean removable(ServerPlayer player, BlockPos pos, BlockState state) {
        // Cheap checks run first, so the BreakEvent in mayEdit is only posted for blocks that
        // would otherwise go.
        if (state.hasBlockEntity()) return false;           // the spell shatters matter, not machines
        if (!state.getFluidState().isEmpty()) return false; // fluids stay
        if (state.is(BlockTags.WITHER_IMMUNE) || state.is(BlockTags.DRAGON_IMMUNE)) return false;
        float hardness = state.getDestroySpeed(level, pos);
        // Negative hardness marks unbreakable blocks. Anything at 25 or harder also stays.
        if (hardness < 0f || hardness >= MAX_HARDNESS) return false;
        return mayEdit(player, pos, state);
    }

    /**
     * Remake one exposed natural lining block; not every one changes, and the
     * pick is weighted by distance from the centre. True if set.
     */
    private boolean transmute(ServerPlayer player, BlockPos pos, BlockState state, double depth) {
        // Exposure depends on the pit already being air. That holds because the lining offsets are
        // sorted after the whole pit.
        if (!Transmutation.natural(state) || !exposed(pos)) return false;
        BlockState remade = Transmutation.remake(state, depth, level.random);
        if (remade == null) return false;
        // Permission is checked last, after a remade block was actually rolled, so most lining
        // blocks never post an event.
        if (!mayEdit(player, pos, state)) return false; // protections keep their blocks
        level.setBlock(pos, remade, FLAGS);
        return true;
    }

    /** Does any of the six neighbours open onto air? (loaded-only check) */
    private boolean exposed(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos n = pos.relative(dir);
            if (loaded(n) && level.getBlockState(n).isAir()) return true;
        }
        return false;
    }

    private boolean loaded(BlockPos pos) {
        // getChunkNow never loads a chunk. It returns null for unloaded ones, so the job never
        // forces chunk loading.
        return level.isInWorldBounds(pos) && level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    private void placeCore(ServerPlayer player) {
        // The search starts DEPTH blocks under the centre and walks at most 5 blocks down through
        // air.
        BlockPos.MutableBlockPos pos = centre.mutable().move(0, -CraterShape.DEPTH, 0);
        // Descend through up to five air blocks below the pit floor to the first solid block.
        for (int i = 0; i < 5; i++) {
            if (!loaded(pos)) return;
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) { pos.move(Direction.DOWN); continue; }
            // The first non-air block ends the search. If it isn't natural or isn't permitted, no
            // core is placed at all.
            if (!Transmutation.natural(state) || !mayEdit(player, pos, state)) return;
            level.setBlock(pos, Transmutation.core(level.random), FLAGS);
            // A small lace of raw ore around the core.
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos n = pos.relative(dir);
                if (!loaded(n)) continue;
                BlockState ns = level.getBlockState(n);
                // Each horizontal neighbour has a 50% chance, then an even split between raw iron
                // and raw copper.
                if (Transmutation.natural(ns) && level.random.nextBoolean() && mayEdit(player, n, ns)) {
                    level.setBlock(n, (level.random.nextBoolean() ? Blocks.RAW_IRON_BLOCK : Blocks.RAW_COPPER_BLOCK)
                            .defaultBlockState(), FLAGS);
                }
            }
            return;
        }
    }

    /** "May this player break this here?" — fires the real event, cached per chunk. */
    private boolean mayEdit(ServerPlayer player, BlockPos pos, BlockState state) {
        if (!level.mayInteract(player, pos)) return false;
        long key = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunkAllowed.containsKey(key)) return chunkAllowed.get(key);
        BlockEvent.BreakEvent ev = new BlockEvent.BreakEvent(level, pos.immutable(), state, player);
        // A cancelled BreakEvent means a protection refused the break.
        boolean allowed = !NeoForge.EVENT_BUS.post(ev).isCanceled();
        chunkAllowed.put(key, allowed);
        return allowed;
    }
}
