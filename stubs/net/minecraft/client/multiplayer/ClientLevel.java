// Stand-in for Minecraft 1.21.1: ClientLevel, written from how reAwakening calls it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

/**
 * The client's view of a level. As in single player it shows the server's level: entity and block
 * queries answer from it (so entity ids match), with the client's own {@link LocalPlayer} standing
 * in for the server player it mirrors. Particles added here go to the client's particle engine.
 */
public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Map<Integer, RemotePlayer> remotes = new HashMap<>();

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true);
        this.server = server;
    }

    /** The server level this client level mirrors. */
    public ServerLevel server() { return server; }

    @Override public MinecraftServer getServer() { return null; }
    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }
    @Override public long getGameTime() { return server.getGameTime(); }
    @Override public long getDayTime() { return server.getDayTime(); }
    @Override public boolean isRaining() { return server.isRaining(); }
    @Override public boolean isThundering() { return server.isThundering(); }
    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return server.getBiome(pos); }

    private static LocalPlayer local() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.player;
    }

    /** Server players are seen as client players: the local one, or a {@link RemotePlayer} mirror. */
    private Entity view(Entity e) {
        if (!(e instanceof ServerPlayer sp)) return e;
        LocalPlayer me = local();
        if (me != null && sp.getId() == me.getId()) return me;
        RemotePlayer mirror = remotes.get(sp.getId());
        if (mirror == null || mirror.serverPlayer() != sp) {
            mirror = new RemotePlayer(this, sp);
            remotes.put(sp.getId(), mirror);
        }
        mirror.syncFrom(sp);
        return mirror;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    @Override
    protected List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.getAllEntities()) out.add(view(e));
        return out;
    }

    @Override public Entity getEntity(int id) { return view(server.getEntity(id)); }
    @Override public Entity getEntity(java.util.UUID id) { return view(server.getEntity(id)); }

    public Iterable<Entity> entitiesForRendering() {
        return liveEntities();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft mc = Minecraft.getInstance();
        // Every particle goes straight to the engine with no distance or particle-setting culling,
        // unlike Minecraft's client level, which passes it through the level renderer's limits.
        if (mc != null && mc.level == this) mc.particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        // The force flag is dropped here, while Minecraft passes it on so the particle skips the
        // distance and particle-setting limits.
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }
}
