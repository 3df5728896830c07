// Stand-in for Minecraft 1.21.1: ServerLevel, written from how reAwakening calls it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The server side of a level: ticks its entities and raids, and answers the server's data. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final StructureManager structureManager = new StructureManager(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final WorldBorder worldBorder = new WorldBorder();
    private Raids raids;
    private long particlesSent;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    public GameRules getGameRules() { return server.getGameRules(); }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }
    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public long getSeed() { return server.getSeed(); }
    public Raids getRaids() {
        if (raids == null) raids = new Raids(this);
        return raids;
    }
    public Raid getRaidAt(BlockPos pos) { return getRaids().getNearbyRaid(pos, 9216); }
    public boolean isVillage(BlockPos pos) { return structureManager.isVillage(pos); }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Adds the entity (see Level) and, as in single player, every player of this level starts seeing it (or, for a player, every entity). */
    @Override public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) {
            // Tracking starts here at once for every player in the level, whatever the distance;
            // in Minecraft the chunk map starts it only for players within the entity's tracking
            // range.
            for (Entity other : liveEntities()) if (other != player) startTracking(player, other);
        } else {
            for (ServerPlayer player : players()) startTracking(player, entity);
        }
        return true;
    }
    private static void startTracking(ServerPlayer player, Entity entity) {
        entity.startSeenByPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
    }
    @Override public void onEntityRemoved(Entity entity) {
        if (!entitiesById.containsKey(entity.getId())) return;
        if (entity instanceof ServerPlayer player) {
            for (Entity other : liveEntities()) if (other != player) other.stopSeenByPlayer(player);
        } else {
            for (ServerPlayer player : players()) entity.stopSeenByPlayer(player);
        }
        super.onEntityRemoved(entity);
    }

    /** Particles are only shown; the count of those asked for is kept. Returns how many were sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particlesSent += count;
        showOnClient(particle, x, y, z, count, dx, dy, dz, speed);
        // Returns the number of particles asked for; Minecraft's ServerLevel returns how many
        // players the particle packet was sent to.
        return count;
    }
    /** Single player: a running client that shows this level shows the particles too. */
    private void showOnClient(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc == null || mc.level == null || mc.level.server() != this) return;
        if (count == 0) { mc.level.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed); return; }
        for (int i = 0; i < count; i++)
            mc.level.addParticle(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
    }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer to, T particle, boolean force, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        particlesSent += count;
        showOnClient(particle, x, y, z, count, dx, dy, dz, speed);
        // Always true, with to and force ignored; Minecraft's returns false when the player is in
        // another level or farther than 32 blocks (512 with force).
        return true;
    }
    public long getParticlesSent() { return particlesSent; }

    /** One game tick: times, LevelTickEvent.Pre, every entity (EntityTickEvent / PlayerTickEvent around tick()), raids, LevelTickEvent.Post. */
    public void tick(BooleanSupplier haveTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        // Day time advances on every tick here and haveTime is ignored; Minecraft advances day
        // time only while the doDaylightCycle game rule is true.
        dayTime++;
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.isRemoved()) { onEntityRemoved(e); continue; }
            if (e.isPassenger()) continue;
            tickEntity(e);
        }
        for (Entity e : new ArrayList<>(entitiesById.values())) if (e.isRemoved()) onEntityRemoved(e);
        if (raids != null) raids.tick();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
    private void tickEntity(Entity e) {
        if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        for (Entity rider : new ArrayList<>(e.getPassengers())) if (!rider.isRemoved()) tickEntity(rider);
    }
}
