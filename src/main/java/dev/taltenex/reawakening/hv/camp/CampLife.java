package dev.taltenex.reawakening.hv.camp;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Keeps a built camp alive while a player is near: building, stocking the cages
 * with captives, respawning the captain and garrison, and walking freed refugees
 * away until they leave.
 */
@EventBusSubscriber(modid = "reawakening")
public final class CampLife {

    /** Distance from a camp within which a player keeps it running. */
    static final int AWAKE = 160;
    /** Garrison size the camp tops up to. */
    private static final int GARRISON = 7;
    /** Ticks (one in-game day) before a fallen captain is replaced. */
    private static final long CAPTAIN_BACK = 24_000L;
    /** Captives placed in each cage. */
    private static final int CAPTIVES_PER_CAGE = 2;

    private CampLife() {}

    /**
     * Runs each camp that has a non-spectator player near it; other camps do nothing that pass.
     */
    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post e) {
        MinecraftServer server = e.getServer();
        // once a second
        if (server.getTickCount() % 20 != 7) return;
        PillagerCamps camps = PillagerCamps.get(server);
        for (Camp camp : camps.all()) {
            ServerLevel level = server.getLevel(camp.dimension);
            if (level == null || !playerNear(level, camp, AWAKE)) continue;
            // Each step is joined with |=, not ||, so every step still runs after an earlier one
            // reports a change.
            boolean dirty = false;
            // a camp being reclaimed is no longer built up
            if (!camp.reclaiming()) dirty |= CampBuilder.work(level, camp);
            // Captives come only once every piece is prepared, so the cage floors are known.
            if (CampBuilder.allPrepared(camp)) {
                if (!camp.stocked) dirty |= stock(level, camp);
                if (camp.reclaiming()) {
                    dirty |= Reclamation.tick(level, camp);
                } else if (level.isPositionEntityTicking(camp.centre)) {
                    dirty |= captain(level, camp);
                    garrison(level, camp);
                }
            } else if (camp.reclaiming()) dirty |= Reclamation.tick(level, camp); // no longer built: run it as it stands
            // Refugees are walked on every pass, whether the camp is built, building or being
            // reclaimed.
            dirty |= refugees(level, camp);
            if (dirty) camps.changed();
        }
    }

    /**
     * The margin passed on is the distance less the camp radius, e.g. AWAKE 160 with radius 40
     * gives 120.
     */
    static boolean playerNear(ServerLevel level, Camp camp, int blocks) {
        for (ServerPlayer p : level.players()) {
            if (!p.isSpectator()
                    && camp.contains(level.dimension(), p.blockPosition(), blocks - camp.radius))
                return true;
        }
        return false;
    }

    /**
     * Stock the cages, once. The {@code stocked} flag, not the captive count,
     * records that this camp has had its captives, so freed or dead captives are
     * never replaced.
     */
    private static boolean stock(ServerLevel level, Camp camp) {
        List<BlockPos> pens = new ArrayList<>();
        for (CampPiece piece : camp.pieces) {
            // Unprepared or empty cages have no floor to stand captives on yet.
            if (piece.kind != CampPiece.Kind.CAGE || !piece.prepared || piece.positions.length == 0) continue;
            pens.add(CampBuilder.floor(piece));
        }
        if (pens.isEmpty()) {
            // a camp without a cage keeps its captives beside the keep
            BlockPos fallback = besideKeep(level, camp);
            // The stocked flag stays false, so stocking is tried again next second.
            if (fallback == null) return false;
            pens.add(fallback);
        }
        // wait until every pen is entity-ticking
        for (BlockPos pen : pens)
            if (!level.isPositionEntityTicking(pen)) return false;
        for (BlockPos pen : pens) {
            for (int i = 0; i < CAPTIVES_PER_CAGE; i++) {
                Villager v = EntityType.VILLAGER.create(level);
                // A villager that could not be created is skipped, and the camp just holds fewer
                // captives.
                if (v == null) continue;
                // Two captives sit 0.8 blocks apart: i = 0 stands at x + 0.1, i = 1 at x + 0.9.
                v.moveTo(pen.getX() + 0.5 + (i - 0.5) * 0.8, pen.getY(), pen.getZ() + 0.5,
                        level.getRandom().nextFloat() * 360f, 0f);
                net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(v, level,
                        level.getCurrentDifficultyAt(pen), MobSpawnType.EVENT, null);
                CampRoles.tag(v, camp, CampRoles.CAPTIVE);
                // AI off keeps the captive still in its cage until flee or untag turns it back on.
                v.setNoAi(true);
                v.setPersistenceRequired();
                v.setCustomName(Component.translatable("reawakening.camp.captive")
                        .withStyle(ChatFormatting.GRAY));
                v.setCustomNameVisible(true);
                // Only villagers that actually entered the level are counted as captives.
                if (level.addFreshEntity(v)) camp.captives.add(v.getUUID());
            }
        }
        // how many were held, not how many are left
        camp.captiveTotal = camp.captives.size();
        camp.stocked = true;
        return true;
    }

    /** Frees a captive: it becomes a refugee and walks away from the camp. */
    static void free(ServerLevel level, Camp camp, Villager v, ServerPlayer player) {
        // Removed first, so the message shows how many captives remain.
        camp.captives.remove(v.getUUID());
        v.setCustomName(Component.translatable("reawakening.camp.freed")
                .withStyle(ChatFormatting.GREEN));
        flee(level, camp, v);
        player.displayClientMessage(
                Component.translatable("reawakening.camp.freed.msg", camp.captives.size())
                        .withStyle(ChatFormatting.GREEN), true);
        PillagerCamps.get(level.getServer()).changed();
    }

    /** Tags the villager as a refugee, gives it a speed boost and sends it out
     *  past the camp's edge, directly away from the centre. */
    static void flee(ServerLevel level, Camp camp, Villager v) {
        CampRoles.tag(v, camp, CampRoles.REFUGEE);
        v.setNoAi(false);
        // Read by refugees(), which discards the villager 600 ticks later, the same 30 seconds the
        // Speed II effect lasts.
        v.getPersistentData().putLong(CampRoles.FREED_AT, level.getGameTime());
        v.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 600, 1, false, false));
        double dx = v.getX() - camp.centre.getX(), dz = v.getZ() - camp.centre.getZ();
        // Length is at least 1, so a villager standing on the centre causes no division by zero.
        // For dx 3, dz 4, radius 30: len 5, target 70 blocks out along (0.6, 0.8).
        double len = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        v.getNavigation().moveTo(
                camp.centre.getX() + dx / len * (camp.radius + 40), v.getY(),
                camp.centre.getZ() + dz / len * (camp.radius + 40), 0.9);
    }

    /**
     * Refugees freed more than 600 ticks ago vanish with a burst of particles;
     * the rest are kept walking away from the camp.
     */
    private static boolean refugees(ServerLevel level, Camp camp) {
        // Refugees that wander outside this box are no longer handled here.
        AABB box = new AABB(camp.centre).inflate(camp.radius + 64, 48, camp.radius + 64);
        for (Villager v : level.getEntitiesOfClass(Villager.class, box,
                v -> CampRoles.is(v, camp, CampRoles.REFUGEE))) {
            long freedAt = v.getPersistentData().getLong(CampRoles.FREED_AT);
            // Checked only once a second and only while a player is near, so a refugee can outlast
            // 600 ticks.
            if (level.getGameTime() - freedAt > 600L) {
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER,
                        v.getX(), v.getY() + 1, v.getZ(), 8, 0.4, 0.5, 0.4, 0);
                v.discard();
            } else if (v.getNavigation().isDone()) {
                // idle: send it another 20 blocks away from the centre
                double dx = v.getX() - camp.centre.getX(), dz = v.getZ() - camp.centre.getZ();
                double len = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
                v.getNavigation().moveTo(v.getX() + dx / len * 20, v.getY(),
                        v.getZ() + dz / len * 20, 0.9);
            }
        }
        // Discarding and pathing change no saved camp data.
        return false;
    }

    /** Spawns a captain beside the keep when none is alive and the captain is not
     *  still within its replacement delay. */
    private static boolean captain(ServerLevel level, Camp camp) {
        if (camp.captainDown()) {
            if (level.getGameTime() - camp.captainFellAt < CAPTAIN_BACK) return false;
            // The delay is over, so the fall time is cleared.
            camp.captainFellAt = 0;
        }
        BlockPos keep = camp.keep();
        if (!level.isPositionEntityTicking(keep)) return false;
        // the captain is recognised by its camp tag, which survives reloads
        AABB box = new AABB(keep).inflate(camp.radius + 24, 32, camp.radius + 24);
        List<Mob> leader = level.getEntitiesOfClass(Mob.class, box,
                m -> m.isAlive() && CampRoles.is(m, camp, CampRoles.CAPTAIN));
        // One live tagged captain inside the box stops a new one from spawning.
        if (!leader.isEmpty()) return false;
        BlockPos spot = besideKeep(level, camp);
        if (spot == null) return false;
        Mob captain = spawnCaptain(level, spot);
        if (captain == null) return false;
        CampRoles.tag(captain, camp, CampRoles.CAPTAIN);
        captain.restrictTo(keep, 16);
        // The camp tag, not this id, decides whether a captain exists.
        camp.captain = captain.getUUID();
        return true;
    }

    /** The captain: the NPC captain type when NPC support is on and it is
     *  registered, otherwise a vindicator. Illagers get the leader banner and a name. */
    static Mob spawnCaptain(ServerLevel level, BlockPos spot) {
        net.minecraft.world.entity.Entity e = null;
        if (dev.taltenex.reawakening.npc.NpcSupport.on()) {
            // A missing registry entry leaves e null, and the vindicator is used instead.
            net.minecraft.world.entity.EntityType<?> type = net.minecraft.core.registries.BuiltInRegistries
                    .ENTITY_TYPE.getOptional(dev.taltenex.reawakening.npc.captain.CaptainType.ID).orElse(null);
            if (type != null) e = type.create(level);
        }
        if (e == null) e = EntityType.VINDICATOR.create(level);
        // An entity type that does not create a Mob yields no captain.
        if (!(e instanceof Mob captain)) return null;
        captain.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                level.getRandom().nextFloat() * 360f, 0f);
        net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(captain, level,
                level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
        if (captain instanceof net.minecraft.world.entity.monster.AbstractIllager) {
            captain.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD,
                    net.minecraft.world.entity.raid.Raid.getLeaderBannerInstance(
                            level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.BANNER_PATTERN)));
            // the banner always drops
            captain.setDropChance(net.minecraft.world.entity.EquipmentSlot.HEAD, 2f);
            captain.setCustomName(Component.translatable("reawakening.camp.captain")
                    .withStyle(ChatFormatting.RED));
        }
        if (captain instanceof net.minecraft.world.entity.raid.Raider rr)
            rr.setPatrolLeader(true);
        captain.setPersistenceRequired();
        // A failed add returns null, and the next pass tries again.
        return level.addFreshEntity(captain) ? captain : null;
    }

    /** A ground spot 9 to 14 blocks from the keep within 3 blocks of its height,
     *  else the nearest ground to the camp centre. */
    static BlockPos besideKeep(ServerLevel level, Camp camp) {
        BlockPos keep = camp.keep();
        // Tries rings 9 to 14 blocks out, 12 points 30° apart, nearest ring first. At 9 blocks and
        // 30° the offsets round to (8, 5).
        for (int dist = 9; dist <= 14; dist++) {
            for (int step = 0; step < 12; step++) {
                double ang = step * Math.PI / 6;
                int x = keep.getX() + (int) Math.round(Math.cos(ang) * dist);
                int z = keep.getZ() + (int) Math.round(Math.sin(ang) * dist);
                BlockPos g = dev.taltenex.reawakening.hv.mission.site.Ground.surface(level, x, z);
                // Within 3 blocks of the keep's origin height, so the spot is not on a cliff top
                // or in a ravine.
                if (g != null && Math.abs(g.getY() - keep.getY()) <= 3) return g;
            }
        }
        // May be null; callers then skip spawning this pass.
        return dev.taltenex.reawakening.hv.mission.site.Ground.nearest(level, camp.centre, 12);
    }

    /** Tops the garrison of pillagers and vindicators up towards {@link #GARRISON},
     *  at most two per call. */
    private static void garrison(ServerLevel level, Camp camp) {
        AABB box = new AABB(camp.centre).inflate(camp.radius + 24, 48, camp.radius + 24);
        // counted by tag so unrelated illagers nearby are not included
        List<Mob> mine = level.getEntitiesOfClass(Mob.class, box,
                m -> m.isAlive() && CampRoles.is(m, camp, CampRoles.GARRISON));
        // At most two per call: from 3 members it spawns up to 5, from 6 only one.
        for (int have = mine.size(); have < GARRISON && have < mine.size() + 2; have++) {
            BlockPos spot = dev.taltenex.reawakening.hv.mission.site.Ground.near(level, camp.centre,
                    Math.max(8, camp.radius * 3 / 4), 12);
            // Stops the whole top-up, and the gap is counted again next pass.
            if (spot == null || !level.isPositionEntityTicking(spot)) return;
            // Three in five are pillagers, two in five vindicators.
            Mob mob = (level.getRandom().nextInt(5) < 3 ? EntityType.PILLAGER : EntityType.VINDICATOR).create(level);
            if (mob == null) return;
            mob.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                    level.getRandom().nextFloat() * 360f, 0f);
            net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(mob, level,
                    level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
            CampRoles.tag(mob, camp, CampRoles.GARRISON);
            mob.setPersistenceRequired();
            mob.restrictTo(camp.centre, camp.radius);
            // The result is ignored; a failed add is simply recounted next pass.
            level.addFreshEntity(mob);
        }
    }
}
