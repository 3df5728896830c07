/*
 * Keeps a saved queue of block groups to clear later, stored once on the overworld's data storage
 * so the queue survives restarts whatever dimension the blocks are in. schedule records each group
 * with its dimension and two deadlines in overworld game time. A server tick handler walks the
 * queue once every 20 ticks. It tears a group down when its first deadline has passed and no
 * player is within range of its first block, or once the later deadline passes whatever players
 * are near, provided that block's chunk is loaded. Each change marks the data dirty, so save
 * writes the shrunk queue and load rebuilds the same records.
 */
package dev.taltenex.reawakening.hv.mission.site;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Wreck blocks scheduled for teardown once no player is close, or at the latest deadline. */
@EventBusSubscriber(modid = "reawakening")
public final class SiteDebris extends SavedData {

    private static final String ID = "reawakening_site_debris";
    /** Minimum wait before a wreck may be torn down. */
    private static final int DELAY = 1200; // 60s
    private static final int MAX_WAIT = 6000; // torn down after 5m even with players close
    /**
     * Radius in blocks handed to getNearestPlayer, measured from the centre of a wreck's first
     * block.
     */
    private static final double CLOSE = 10.0;

    /**
     * due and latest are absolute overworld game times. The first entry of blocks serves as the
     * probe for player proximity and as the spot for the teardown sound.
     */
    private record Wreck(ResourceKey<Level> dim, List<BlockPos> blocks, long due, long latest) {}

    private final List<Wreck> wrecks = new ArrayList<>();

    private SiteDebris() {}

    /**
     * Every dimension shares this single instance. computeIfAbsent returns the stored copy, or
     * builds one through load from the save, or falls back to an empty one under ID.
     */
    private static SiteDebris get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(SiteDebris::new, SiteDebris::load, null), ID);
    }

    public static void schedule(ServerLevel level, List<BlockPos> blocks) {
        SiteDebris d = get(level.getServer());
        // Overworld time is used here because onTick compares against the same clock. For example,
        // now 1000 gives due 2200 and latest 7000.
        long now = level.getServer().overworld().getGameTime();
        d.wrecks.add(new Wreck(level.dimension(), List.copyOf(blocks), now + DELAY, now + MAX_WAIT));
        d.setDirty();
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        var server = event.getServer();
        // The queue is checked once per second, so a wreck can outlive its deadline by up to 19
        // ticks.
        if (server.getTickCount() % 20 != 0) return;
        SiteDebris d = get(server);
        if (d.wrecks.isEmpty()) return;
        long now = server.overworld().getGameTime();
        boolean changed = false;
        var it = d.wrecks.iterator();
        while (it.hasNext()) {
            Wreck w = it.next();
            if (now < w.due) continue;
            ServerLevel level = server.getLevel(w.dim);
            // If the dimension is no longer present, the entry is dropped and no blocks are
            // touched.
            if (level == null) {
                it.remove();
                changed = true;
                continue;
            }
            BlockPos probe = w.blocks.isEmpty() ? null : w.blocks.get(0);
            // An empty block list has nothing to probe or clear, so it is simply discarded.
            if (probe == null) {
                it.remove();
                changed = true;
                continue;
            }
            // When the probe chunk is unloaded, the entry is kept even past latest. Teardown waits
            // until that chunk loads again.
            if (!level.isLoaded(probe)) continue;
            Player near = level.getNearestPlayer(
                    probe.getX() + 0.5, probe.getY() + 0.5, probe.getZ() + 0.5, CLOSE, false);
            // With due 2200 and latest 7000, a player within 10 blocks at time 3000 postpones the
            // teardown. At 7000 or later it proceeds anyway.
            if (near != null && now < w.latest) continue;
            tearDown(level, w.blocks);
            it.remove();
            changed = true;
        }
        // Saved data is marked dirty once per pass, and only when something was removed.
        if (changed) d.setDirty();
    }

    /**
     * blocks must not be empty, because the sound at the end reads blocks.get(0). onTick drops
     * empty lists before calling this.
     */
    private static void tearDown(ServerLevel level, List<BlockPos> blocks) {
        for (BlockPos pos : blocks) {
            // Positions in unloaded chunks are skipped for good, since the caller removes the
            // entry right after this returns.
            if (!level.isLoaded(pos)) continue;
            // Air is skipped, so blocks already broken by players produce no particles.
            if (level.getBlockState(pos).isAir()) continue;
            // Do not dump construction storage loot.
            if (level.getBlockEntity(pos) instanceof Container c) c.clearContent();
            // Send to clients, skip neighbour shape updates.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2 | 16);
            // Roughly one block in three gets a puff of particles.
            if (level.getRandom().nextInt(3) == 0) {
                level.sendParticles(ParticleTypes.POOF,
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        2, 0.3, 0.3, 0.3, 0.01);
            }
        }
        // One sound plays for the whole group at the first block. The null player lets every
        // nearby client hear it.
        level.playSound(null, blocks.get(0), SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 0.8f, 0.7f);
    }

    /* ---- persistence ---- */

    private static SiteDebris load(CompoundTag tag, HolderLookup.Provider lookup) {
        SiteDebris d = new SiteDebris();
        for (Tag t : tag.getList("wrecks", Tag.TAG_COMPOUND)) {
            CompoundTag w = (CompoundTag) t;
            List<BlockPos> blocks = new ArrayList<>();
            // Each position is unpacked from the long that save wrote with asLong.
            for (long raw : w.getLongArray("blocks")) blocks.add(BlockPos.of(raw));
            ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(w.getString("dim")));
            d.wrecks.add(new Wreck(dim, blocks, w.getLong("due"), w.getLong("latest")));
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (Wreck w : wrecks) {
            CompoundTag entry = new CompoundTag();
            // The dimension is stored as its id string and parsed back into a ResourceKey by load.
            entry.putString("dim", w.dim.location().toString());
            long[] raw = new long[w.blocks.size()];
            for (int i = 0; i < raw.length; i++) raw[i] = w.blocks.get(i).asLong();
            entry.putLongArray("blocks", raw);
            entry.putLong("due", w.due);
            entry.putLong("latest", w.latest);
            list.add(entry);
        }
        tag.put("wrecks", list);
        return tag;
    }
}
