package dev.taltenex.reawakening.omega;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Boom Tube rift: a floating ring. Entities that step into an open entry ring are carried to its
 * destination, each at most once per opening. Exit and summoning rings carry nobody. Every ring
 * closes once its lifespan runs out.
 */
public class BoomTubeEntity extends Entity {
    // Whether this ring is an exit (carries nobody).
    private static final EntityDataAccessor<Boolean> EXIT =
            SynchedEntityData.defineId(BoomTubeEntity.class, EntityDataSerializers.BOOLEAN);
    /** 0 = the white travel rift, 1 = the red summoning ring. */
    private static final EntityDataAccessor<Integer> STYLE =
            SynchedEntityData.defineId(BoomTubeEntity.class, EntityDataSerializers.INT);

    /**
     * Values stored in STYLE.
     */
    public static final int WHITE = 0, RED = 1;
    /** Ticks before an entry ring starts carrying entities. */
    public static final int OPEN_TICKS = 8;
    /** How long a rift stays open before it collapses, entry and exit. */
    public static final int ENTRY_LIFE = 200; // 10s
    public static final int EXIT_LIFE = 30;   // 1.5s
    /** How long a summoning ring stays open. */
    public static final int SUMMON_LIFE = 45; // 2.25s
    /** Radius of the ring in blocks. */
    public static final float RADIUS = 1.6F;
    /** Cap on how many entities a single ring carries. */
    private static final int MAX_TRAVELLERS = 48;
    /** An arrival is ignored by rifts for this many ticks so it is not sent straight back. */
    private static final int GRACE = 40;
    /** Per-entity arrival stamp, in the destination level's game time. */
    private static final java.util.Map<java.util.UUID, Long> ARRIVED = new java.util.concurrent.ConcurrentHashMap<>();

    /** Destination for the live (entry) ring. */
    private ServerLevel destination;
    private Vec3 arrival;
    private Float arrivalYaw;
    /** Anti-pingpong: who has already been carried this opening. */
    private final Set<UUID> sent = new HashSet<>();
    /** The exit ring spawned at the arrival point. */
    private BoomTubeEntity exitTube;
    /** The paired ring at the other end, when opened as a pair. */
    private BoomTubeEntity partner;

    public BoomTubeEntity(EntityType<? extends BoomTubeEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true; // passes through blocks
        this.setNoGravity(true);
    }

    /** The live ring in front of the casting player, wired to carry them to the destination. */
    public static BoomTubeEntity entry(ServerPlayer player, ServerLevel destination, Vec3 arrival, Float arrivalYaw) {
        BoomTubeEntity tube = new BoomTubeEntity(OmegaRegistry.BOOM_TUBE.get(), player.serverLevel());
        // Face back toward the player.
        float yaw = player.getYRot() + 180F;
        // The distance scales with player size: 2.2 blocks at scale 1, 4.4 at scale 2.
        Vec3 front = Vec3.directionFromRotation(0, player.getYRot()).scale(2.2 * player.getScale());
        tube.moveTo(player.getX() + front.x, player.getY(), player.getZ() + front.z, yaw, 0);
        tube.destination = destination;
        tube.arrival = arrival;
        tube.arrivalYaw = arrivalYaw;
        return tube;
    }

    /**
     * Open both rings at once: an entry in front of the player leading to the arrival point, and a
     * partner just behind the arrival point leading back to the spot in front of the entry.
     */
    public static void openPair(ServerPlayer player, ServerLevel to, Vec3 arrival, Float arrivalYaw) {
        BoomTubeEntity entryTube = entry(player, to, arrival, arrivalYaw);
        // Without an arrival facing, the partner is oriented by the caster's current yaw.
        float outYaw = arrivalYaw != null ? arrivalYaw : player.getYRot();
        // Places the partner 2.6 blocks behind the arrival, so the arrival itself stays clear of
        // that ring.
        Vec3 back = Vec3.directionFromRotation(0, outYaw).scale(-2.6);
        BoomTubeEntity in = new BoomTubeEntity(OmegaRegistry.BOOM_TUBE.get(), to);
        in.moveTo(arrival.x + back.x, arrival.y, arrival.z + back.z, outYaw, 0);
        float faceYaw = entryTube.getYRot(); // opposite of the player's facing
        // The entry faces the player, so this point lies on the player's side, e.g. 0.2 blocks
        // behind where the player stood at scale 1.
        Vec3 ahead = Vec3.directionFromRotation(0, faceYaw).scale(2.4);
        in.destination = player.serverLevel();
        in.arrival = entryTube.position().add(ahead);
        in.arrivalYaw = faceYaw;
        // The links are set both ways; a live partner stops travel from spawning a separate exit
        // ring.
        entryTube.partner = in;
        in.partner = entryTube;
        // keep both chunks loaded so travellers can cross
        hold(player.serverLevel(), entryTube.position());
        hold(to, in.position());
        player.serverLevel().addFreshEntity(entryTube);
        to.addFreshEntity(in);
    }

    private static void hold(ServerLevel level, Vec3 at) {
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(at);
        level.getChunkSource().addRegionTicket(
                net.minecraft.server.level.TicketType.PORTAL, new net.minecraft.world.level.ChunkPos(pos), 3, pos);
    }

    /** An exit ring just behind the arrival point; it carries nobody. */
    public static BoomTubeEntity exit(ServerLevel level, Vec3 at, float facingYaw) {
        BoomTubeEntity tube = new BoomTubeEntity(OmegaRegistry.BOOM_TUBE.get(), level);
        // back off a block along the facing so the arrival is clear of the rift itself
        Vec3 back = Vec3.directionFromRotation(0, facingYaw).scale(-1.0);
        tube.moveTo(at.x + back.x, at.y, at.z + back.z, facingYaw, 0);
        // Flags start at the defaults from defineSynchedData (entry, WHITE) and are changed after
        // construction.
        tube.entityData.set(EXIT, true);
        return tube;
    }

    /**
     * A summoning ring: no destination, no travel, just a red anchor. Behaves like an exit and
     * lives {@link #SUMMON_LIFE} ticks.
     */
    public static BoomTubeEntity summoning(ServerLevel level, Vec3 at, float facingYaw) {
        BoomTubeEntity tube = new BoomTubeEntity(OmegaRegistry.BOOM_TUBE.get(), level);
        tube.moveTo(at.x, at.y, at.z, facingYaw, 0);
        tube.entityData.set(EXIT, true);
        tube.entityData.set(STYLE, RED);
        return tube;
    }

    public boolean isExit() { return entityData.get(EXIT); }
    public int style() { return entityData.get(STYLE); }

    public int life() {
        if (style() == RED) return SUMMON_LIFE;
        return isExit() ? EXIT_LIFE : ENTRY_LIFE;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(EXIT, false);
        builder.define(STYLE, WHITE);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (tickCount == 1) {
            // opening sound and a flash
            float pitch = style() == RED ? 0.85F : (isExit() ? 1.08F : 1.0F);
            level.playSound(null, getX(), getY() + 1.0, getZ(), OmegaSounds.BOOM_TUBE_OPEN.get(),
                    SoundSource.PLAYERS, 0.7F, pitch);
            level.sendParticles(ParticleTypes.FLASH, getX(), getY() + 1.6F, getZ(), 1, 0, 0, 0, 0);
        }
        if (tickCount > life()) {
            level.playSound(null, getX(), getY() + 1.0, getZ(), OmegaSounds.BOOM_TUBE_CLOSE.get(),
                    SoundSource.PLAYERS, 0.45F, 1.0F);
            discard();
            return;
        }
        // Red summoning rings are flagged as exits, so they never carry. Entries wait OPEN_TICKS
        // before they pick anyone up.
        if (isExit() || destination == null || tickCount < OPEN_TICKS) {
            return; // exits do not carry anyone; entries carry once the ring is open
        }
        if (sent.size() >= MAX_TRAVELLERS) {
            return;
        }
        AABB region = getBoundingBox().inflate(0.3);
        long now = level.getGameTime();
        // Entities INSIDE the ring: players, mobs, minecarts, items, whatever is standing in it.
        // Arrivals get a grace window or the rift sends them straight back out the other side.
        for (Entity candidate : level.getEntities(this, region, other ->
                !(other instanceof BoomTubeEntity) && !other.isSpectator() && !other.isPassenger()
                        && other.isAlive()
                        && now - ARRIVED.getOrDefault(other.getUUID(), Long.MIN_VALUE / 2) > GRACE)) {
            travel(candidate);
        }
    }

    private void travel(Entity entity) {
        if (destination == null || arrival == null) {
            return;
        }
        // The entity is counted before the landing check, so one that finds no room still uses up
        // a slot and can take the first-passenger role.
        sent.add(entity.getUUID());
        Vec3 landing = BoomTubeTravel.safeSpot(destination, entity, arrival.x, arrival.y, arrival.z);
        if (landing == null) {
            return; // nowhere safe to drop them
        }
        boolean spawnExit = sent.size() == 1; // the first passenger
        // The level and position are captured before the teleport, because both change once send
        // succeeds.
        ServerLevel from = (ServerLevel) entity.level();
        Vec3 origin = entity.position();
        boolean arrived = BoomTubeTravel.send(entity, destination, landing, arrivalYaw);
        if (arrived) {
            ARRIVED.put(entity.getUUID(), destination.getGameTime());
            // Pruning runs only once the map grows past 512 and drops stamps older than GRACE in
            // this destination's time.
            if (ARRIVED.size() > 512) {
                long cutoff = destination.getGameTime();
                ARRIVED.values().removeIf(stamp -> cutoff - stamp > GRACE);
            }
        }
        // the player's minions follow
        if (arrived && entity instanceof ServerPlayer player) {
            dev.taltenex.reawakening.omega.minion.MinionTravel.follow(
                    player, from, origin, destination, landing);
        }
        // Without a live partner, the first arrival (or any after the exit closed) gets an exit ring.
        boolean partnerAlive = partner != null && partner.isAlive();
        if (arrived && !partnerAlive && (spawnExit || exitGone())) {
            float yaw = arrivalYaw != null ? arrivalYaw : entity.getYRot();
            exitTube = exit(destination, landing, yaw);
            destination.addFreshEntity(exitTube);
        }
    }

    private boolean exitGone() {
        return exitTube == null || !exitTube.isAlive();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean shouldBeSaved() {
        return false; // transient — a rift does not survive a save/quit
    }

    @Override
    public boolean isPickable() {
        return false; // you walk through it, you do not target it
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so this renders rings within 128 blocks.
        return distance < 128.0 * 128.0;
    }
}
