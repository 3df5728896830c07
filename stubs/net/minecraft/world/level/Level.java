// Stand-in for Minecraft 1.21.1: Level, written from how reAwakening calls it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * A world: entities by id and UUID, blocks in a map (air by default, or the flat floor below its height),
 * game and day time, random, weather. Query methods are overridable (the client level delegates them).
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    /** Blocks set in the level, per column (x,z) then by y. */
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private BlockState floorBlock;
    private int floorTop = Integer.MIN_VALUE;
    protected long gameTime, dayTime;
    protected boolean raining, thundering;
    private Holder<Biome> biome;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public abstract MinecraftServer getServer();
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public <T> HolderLookup<T> holderLookup(ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) {
        return registryAccess().lookupOrThrow(key);
    }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }
    public Scoreboard getScoreboard() { return getServer().getScoreboard(); }

    // ---- time, weather, difficulty
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    /**
     * Decided by the time of day alone: day while time mod 24000 is under 12542 or over 23460, so
     * 13000 is night. The game reads the sky darkness instead, which rain also raises.
     */
    public boolean isDay() { long t = Math.floorMod(dayTime, 24000L); return t < 12542 || t > 23460; }
    public boolean isNight() { return !isDay(); }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public void setWeather(boolean raining, boolean thundering) { this.raining = raining || thundering; this.thundering = thundering; }
    public Difficulty getDifficulty() { return getServer() == null ? Difficulty.NORMAL : getServer().getDifficulty(); }
    /**
     * Inhabited time is always 0 and moon brightness 1 here, unlike the game.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty(), dayTime, 0L, 1.0F); }

    // ---- heights and chunks: a plain, always-loaded world between the build limits
    public int getMinBuildHeight() { return -64; }
    /**
     * Fixed for every dimension here, as is sea level 63; the game takes them from the dimension.
     */
    public int getMaxBuildHeight() { return 320; }
    public int getHeight() { return getMaxBuildHeight() - getMinBuildHeight(); }
    public int getSeaLevel() { return 63; }
    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }
    public boolean isInWorldBounds(BlockPos pos) { return !isOutsideBuildHeight(pos.getY()) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000; }
    /**
     * Everything counts as loaded and ticking here.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public boolean hasChunksAt(int x0, int z0, int x1, int z1) { return true; }
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }
    public boolean isPositionEntityTicking(BlockPos pos) { return true; }
    public net.minecraft.world.level.chunk.LevelChunk getChunk(BlockPos pos) { return new net.minecraft.world.level.chunk.LevelChunk(this, new ChunkPos(pos)); }
    /**
     * Taken from the MOTION_BLOCKING height here; the game checks for full sky light.
     */
    public boolean canSeeSky(BlockPos pos) { return getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY(); }

    /** Lays a flat floor: unset positions from the bottom of the world up to {@code topY} answer {@code block}. */
    public void setFlatFloor(BlockState block, int topY) { floorBlock = block; floorTop = topY; }
    public int getFlatFloorTop() { return floorTop; }

    /** One above the highest block in the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> col = columns.get(column(x, z));
        if (col != null)
            for (Map.Entry<Integer, BlockState> e : col.descendingMap().entrySet()) {
                if (floorBlock != null && e.getKey() <= floorTop) break;
                if (type.isOpaque().test(e.getValue())) return e.getKey() + 1;
            }
        if (floorBlock == null) return getMinBuildHeight();
        int y = Math.min(floorTop, getMaxBuildHeight() - 1);
        while (y >= getMinBuildHeight() && !type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) y--;
        return y + 1;
    }
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    // ---- blocks
    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xffffffffL); }

    @Override public BlockState getBlockState(BlockPos pos) {
        // The game answers void air here, not air.
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        TreeMap<Integer, BlockState> col = columns.get(column(pos.getX(), pos.getZ()));
        BlockState set = col == null ? null : col.get(pos.getY());
        if (set != null) return set;
        return floorBlock != null && pos.getY() <= floorTop ? floorBlock : Blocks.AIR.defaultBlockState();
    }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: unlike the game, no neighbour updates or place and remove hooks
        // run.
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        columns.computeIfAbsent(column(pos.getX(), pos.getZ()), k -> new TreeMap<>()).put(pos.getY(), state);
        BlockPos at = pos.immutable();
        // The block entity is replaced on every change, even a new state of the same block, losing
        // its contents; the game keeps it while the block stays the same.
        blockEntities.remove(at);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(at, state);
            if (be != null) { be.setLevel(this); blockEntities.put(at, be); }
        }
        return true;
    }
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) { return setBlock(pos, state, flags); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    /**
     * Always leaves air; the game leaves the block's fluid, such as a waterlogged block's water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }
    /** Sets air; with {@code dropBlock} an item entity of the block's item is added at the position. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        boolean done = setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (done && dropBlock && !isClientSide) {
            // The drop is the block's own item, not the loot table's result, so stone drops stone,
            // not cobblestone as in the game.
            ItemStack drop = new ItemStack(state.getBlock().asItem());
            if (!drop.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
        return done;
    }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public Holder<Biome> getBiome(BlockPos pos) {
        if (biome == null) biome = net.minecraft.world.level.biome.Biomes.holder(net.minecraft.world.level.biome.Biomes.PLAINS);
        return biome;
    }
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }
    public boolean mayInteract(Player player, BlockPos pos) { return true; }
    /** Level events (block-break particles and sounds) are only shown: inert. */
    public void levelEvent(int type, BlockPos pos, int data) {}
    public void levelEvent(Player player, int type, BlockPos pos, int data) {}

    // ---- ray clip through the block map
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        Direction missFace = missFace(dx, dy, dz);
        if (dx == 0 && dy == 0 && dz == 0) return BlockHitResult.miss(to, missFace, BlockPos.containing(to.x, to.y, to.z));
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = sx > 0 ? (x + 1 - from.x) * tdx : sx < 0 ? (from.x - x) * tdx : Double.MAX_VALUE;
        double ty = sy > 0 ? (y + 1 - from.y) * tdy : sy < 0 ? (from.y - y) * tdy : Double.MAX_VALUE;
        double tz = sz > 0 ? (z + 1 - from.z) * tdz : sz < 0 ? (from.z - z) * tdz : Double.MAX_VALUE;
        double t = 0;
        Direction face = null;
        for (int steps = 0; steps < 100_000; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (stopsRay(ctx, pos)) {
                Vec3 hit = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(hit, face == null ? missFace.getOpposite() : face, pos, face == null);
            }
            if (tx <= ty && tx <= tz) { if (tx > 1) break; t = tx; x += sx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { if (ty > 1) break; t = ty; y += sy; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { if (tz > 1) break; t = tz; z += sz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.miss(to, missFace, BlockPos.containing(to.x, to.y, to.z));
    }
    private boolean stopsRay(ClipContext ctx, BlockPos pos) {
        BlockState s = getBlockState(pos);
        // Only whole cells stop the ray, hit where it enters them: COLLIDER needs a collision
        // shape, other modes any non-air block, and fluids are ignored; the game traces the shapes
        // and can hit fluids.
        if (ctx.block() == ClipContext.Block.COLLIDER) return !s.getCollisionShape(this, pos).isEmpty();
        return !s.isAir();
    }
    private static Direction missFace(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return dy > 0 ? Direction.DOWN : Direction.UP;
        return dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- entities
    /** Adds the entity; posts EntityJoinLevelEvent first and adds nothing when a listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        // Only a repeated id is refused; a repeated UUID is added and takes over that UUID's
        // entry, which the game rejects.
        if (entity == null || entitiesById.containsKey(entity.getId()) || entity.isRemoved()) return false;
        if (!isClientSide && NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }
    /** Drops a removed (or departing) entity from storage and posts EntityLeaveLevelEvent. */
    public void onEntityRemoved(Entity entity) {
        if (entitiesById.remove(entity.getId()) == null) return;
        entitiesByUuid.remove(entity.getUUID(), entity);
        if (!isClientSide) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }
    /** Every stored entity that has not been removed, in the order they were added. */
    protected List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }
    public Iterable<Entity> getAllEntities() { return liveEntities(); }
    public Entity getEntity(int id) { Entity e = entitiesById.get(id); return e == null || e.isRemoved() ? null : e; }
    public Entity getEntity(UUID id) { Entity e = entitiesByUuid.get(id); return e == null || e.isRemoved() ? null : e; }
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }
    public Player getPlayerByUUID(UUID id) { return getEntity(id) instanceof Player p ? p : null; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities())
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
    /** True when no block with a collision shape overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    // Any collision shape fills its whole cell here, so a box from y 0.6 to 1.4
                    // over a bottom slab at y 0 collides, though the game finds it free; entities
                    // and the world border are not checked.
                    if (!getBlockState(p).getCollisionShape(this, p).isEmpty() && new AABB(p).intersects(box)) return false;
                }
        return true;
    }

    public Player getNearestPlayer(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativePlayers) {
        return getNearestPlayer(x, y, z, maxDistance, e -> e instanceof Player p && !p.isSpectator() && (creativePlayers || !p.isCreative()));
    }
    public Player getNearestPlayer(Entity from, double maxDistance) {
        return getNearestPlayer(from.getX(), from.getY(), from.getZ(), maxDistance, false);
    }

    public <T extends LivingEntity> T getNearestEntity(Class<? extends T> type, TargetingConditions conditions, LivingEntity from,
            double x, double y, double z, AABB box) {
        T best = null;
        double bestD = Double.MAX_VALUE;
        for (T e : getEntitiesOfClass(type, box, e -> true)) {
            if (!conditions.test(from, e)) continue;
            double d = e.distanceToSqr(x, y, z);
            if (d < bestD) { best = e; bestD = d; }
        }
        return best;
    }

    // ---- sounds and particles: inert
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source) {}
    public void playSound(Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {}
    public void broadcastEntityEvent(Entity entity, byte event) {}
}
