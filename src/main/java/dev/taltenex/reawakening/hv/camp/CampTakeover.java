/*
 * Watches raids near players and, when one is lost, turns the village around it into a camp. The
 * server tick drives two passes: every 100 ticks spot() records raid ids per dimension in WATCHED,
 * and every 20 ticks follow() checks each recorded raid. follow() drops a raid when it is gone,
 * won or stopped, and calls off a raid that sits inside an existing camp. On a loss it calls
 * takeOver(), if the rule allows. takeOver() sizes and plans the camp, stores it in PillagerCamps,
 * makes villagers flee, announces the fall and starts the bell scene; remove() undoes a camp's
 * blocks and forgets it.
 */
package dev.taltenex.reawakening.hv.camp;

import dev.taltenex.reawakening.hv.cutscene.BellVictory;
import dev.taltenex.reawakening.hv.elder.Elders;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * A village that loses a raid becomes a Pillager Camp, right there.
 */
@EventBusSubscriber(modid = "reawakening")
public final class CampTakeover {

    /** Within this of a player, a raid is worth remembering. */
    private static final int SPOT_RANGE = 128;

    /** How much of a village footprint a camp inherits, kept sane. */
    private static final int MIN_RADIUS = 24;
    /**
     * Also the slack takeOver uses to decide that a new loss lands on an existing camp.
     */
    private static final int MAX_RADIUS = 56;

    /**
     * Raid ids per dimension, used as a set (the value is always true); held only in memory, so
     * after a restart a raid is followed again only once spot() sees it.
     */
    private static final Map<ResourceKey<Level>, Map<Integer, Boolean>> WATCHED = new HashMap<>();

    private CampTakeover() {}

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        var server = event.getServer();
        int tick = server.getTickCount();

        // Any tick that is 3 mod 100 is 3 mod 20, so spot and follow never run on the same tick.
        if (tick % 100 == 3) {
            spot(server);
        }
        if (tick % 20 == 11) {
            follow(server);
        }
    }

    /** Remember any raid near a player. */
    private static void spot(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                // The range is passed squared: 128 * 128 = 16384, so a raid within 128 blocks of
                // the player counts.
                Raid raid = level.getRaids().getNearbyRaid(player.blockPosition(), SPOT_RANGE * SPOT_RANGE);
                if (raid != null) {
                    // A raid near several players is put again under the same id, so it is watched
                    // once.
                    WATCHED.computeIfAbsent(level.dimension(), d -> new HashMap<>()).put(raid.getId(), true);
                }
            }
        }
    }

    /** Then follow each remembered raid until it is settled one way or the other. */
    private static void follow(MinecraftServer server) {
        for (var entry : WATCHED.entrySet()) {
            ServerLevel level = server.getLevel(entry.getKey());
            var ids = entry.getValue().keySet().iterator();
            while (ids.hasNext()) {
                int id = ids.next();
                // If the dimension is no longer loaded, every id recorded for it is dropped here.
                Raid raid = level == null ? null : level.getRaids().get(id);
                if (raid == null) {
                    ids.remove();
                    continue;
                }

                // A raid on a place that is already a camp is called off.
                if (PillagerCamps.get(server).at(level.dimension(), raid.getCenter(), 8) != null) {
                    raid.stop();
                    ids.remove();
                    continue;
                }

                // A loss drops the id even when villages are set not to fall, so the raid is not
                // checked again.
                if (raid.isLoss()) {
                    if (CampRules.villagesFall()) {
                        takeOver(level, raid.getCenter());
                    }
                    ids.remove();
                } else if (raid.isVictory() || raid.isStopped()) {
                    ids.remove();
                }
            }
        }
    }

    /**
     * Turns the village near this point into a new camp, or returns null if a
     * camp is already there.
     */
    public static Camp takeOver(ServerLevel level, BlockPos near) {
        PillagerCamps data = PillagerCamps.get(level.getServer());

        // Two raids in one spot are one camp, not two.
        if (data.at(level.dimension(), near, MAX_RADIUS) != null) {
            return null;
        }

        StructureStart village = Elders.villageAt(level, near);
        BlockPos centre;
        int radius;

        if (village != null) {
            BoundingBox box = village.getBoundingBox();
            centre = Elders.centre(level, village);
            // Half the larger span, clamped to 24..56: a 140 x 90 village gives 70, cut to 56; a
            // 30 x 20 one gives 15, raised to 24.
            radius = Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, Math.max(box.getXSpan(), box.getZSpan()) / 2));
        } else {
            // With no village structure found, the camp centres on the surface above the raid
            // point with a fixed radius of 32.
            centre = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, near);
            radius = 32;
        }

        Camp camp = new Camp(UUID.randomUUID(), level.dimension(), centre, radius);
        CampBuilder.plan(camp, level.getRandom());
        data.add(camp);

        // Villagers without a camp role flee.
        AABB fleeing = new AABB(centre).inflate(radius + 8, 48, radius + 8);
        for (Villager villager : level.getEntitiesOfClass(Villager.class, fleeing,
                v -> v.isAlive() && CampRoles.role(v).isEmpty())) {
            CampLife.flee(level, camp, villager);
        }

        announce(level, camp);
        // The bell scene covers players gathered by BellVictory.near within radius + 64 of the
        // centre.
        BellVictory.start(BellVictory.near(level, centre, radius + 64), level, centre, BellVictory.Style.FALLEN);
        return camp;
    }

    /**
     * Tells each player in the camp's level where it fell, adds a line for heroes or villains, and
     * sounds a loud raid horn for those inside the footprint widened by 64.
     */
    private static void announce(ServerLevel level, Camp camp) {
        MutableComponent where = Component.literal(camp.centre.getX() + ", " + camp.centre.getZ())
                .withStyle(ChatFormatting.WHITE);
        for (ServerPlayer player : level.players()) {
            player.displayClientMessage(Component.translatable("reawakening.camp.fallen", where)
                    .withStyle(ChatFormatting.RED), false);
            if (HvPlayers.faction(player) == Faction.HERO) {
                player.displayClientMessage(Component.translatable("reawakening.camp.fallen.hero")
                        .withStyle(ChatFormatting.BLUE), false);
            } else if (HvPlayers.faction(player) == Faction.VILLAIN) {
                player.displayClientMessage(Component.translatable("reawakening.camp.fallen.villain")
                        .withStyle(ChatFormatting.DARK_RED), false);
            }
            if (camp.contains(level.dimension(), player.blockPosition(), 64)) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 4.0F, 0.8F);
            }
        }
    }

    /** Finishes the camp's building work and marks the camp data as changed. */
    public static void finishBuilding(ServerLevel level, Camp camp) {
        CampBuilder.finish(level, camp);
        // Marks the saved data dirty so the finished camp is written on the next save.
        PillagerCamps.get(level.getServer()).changed();
    }

    /** Restore every block this camp took, clear its bar and forget the camp. */
    public static void remove(ServerLevel level, Camp camp) {
        // Blocks are restored before the camp is forgotten, since its pieces are saved only while
        // the camp is held.
        for (CampPiece piece : camp.pieces) {
            CampBuilder.restore(level, piece);
        }
        Reclamation.clearBar(camp);
        PillagerCamps.get(level.getServer()).remove(camp);
    }
}
