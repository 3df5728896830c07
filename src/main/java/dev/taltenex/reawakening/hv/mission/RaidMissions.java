/*
 * Turns village raids into per-player missions kept in the player's HvData. Each call to tick
 * first settles finished raid missions, then may offer a new one for the active raid the player
 * stands in, and finally keeps LastFoes watching the raiders of every defend mission. Missions are
 * keyed to the raid through their event id, and a declined raid is blocked for the rest of the
 * in-game day through the player's taken set. view turns a raid mission into the board entry,
 * using waves spawned as progress.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.net.MissionView;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.raid.Raid;

/**
 * Village raids as missions: a player with a faction who stands in an active raid
 * is given one — heroes defend the village, the other side sacks it. The mission
 * settles when the raid ends, paying out with a renown bonus per kill when the
 * player's side won and they took part.
 */
public final class RaidMissions {
    public static final String DEFEND = "raid_defend";
    public static final String SACK = "raid_sack";
    /**
     * Each kill adds 3 renown on a won raid, capped by BONUS_MAX: 4 kills give 12, and 10 or more
     * give 30.
     */
    private static final int BONUS_PER_KILL = 3;
    private static final int BONUS_MAX = 30;

    private RaidMissions() {}

    public static void tick(ServerPlayer sp) {
        HvData data = HvPlayers.data(sp);
        // Settling runs before the offer check, so missions for ended raids are dropped before
        // hasEvent looks for a mission on the current raid.
        boolean dirty = settle(sp, data);
        if (data.faction != Faction.NONE) {
            Raid raid = sp.serverLevel().getRaidAt(sp.blockPosition());
            // A raid is offered only while it runs, when the player holds no mission for its id
            // and has not declined it today.
            if (raid != null && raid.isActive() && !raid.isOver() && !hasEvent(data, raid.getId())
                    && !data.taken.contains(declineKey(sp, raid.getId()))) {
                // Heroes are given the defend mission, and every other declared faction is given
                // the sack mission.
                String template = data.faction == Faction.HERO ? DEFEND : SACK;
                MissionTemplate t = MissionCatalog.get(template);
                // The uid comes from the player's running counter, and the raid id is stored as
                // the mission's event so settle and view can find the raid again.
                data.missions.add(new ActiveMission(Integer.toString(data.nextUid++), template, 0,
                        "reawakening.hv.event.giver", false, raid.getId()));
                sp.displayClientMessage(Component.translatable("reawakening.hv.event.start." + template,
                        t.title().copy().withStyle(data.faction.format)), false);
                sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                        SoundEvents.RAID_HORN.value(), SoundSource.PLAYERS, 0.6F, 1.2F);
                dirty = true;
            }
        }
        if (dirty) HvPlayers.sync(sp);
        // Only defend missions are watched, under the key "raid" plus the raid id, with the raid's
        // living raiders refreshed each tick.
        for (ActiveMission m : data.missions)
            if (DEFEND.equals(m.template))
                LastFoes.watch(sp, "raid" + m.event, raiders(sp.serverLevel(), m.event));
    }

    /** The raid's living raiders, or none once it is over or gone. */
    public static List<LivingEntity> raiders(ServerLevel level, int eventId) {
        Raid raid = level.getRaids().get(eventId);
        if (raid == null || raid.isOver()) return List.of();
        return LastFoes.alive(raid.getAllRaiders());
    }

    /** Remembers a declined raid so it isn't offered again the same in-game day. */
    static void declined(ServerPlayer player, HvData data, int eventId) {
        data.taken.add(declineKey(player, eventId));
    }

    private static String declineKey(ServerPlayer player, int eventId) {
        // The key holds the in-game day index: a day time of 50000 gives day 2, so declining raid
        // 7 stores "2/raid/7", which stops matching once the day turns.
        return (player.level().getDayTime() / 24000L) + "/raid/" + eventId;
    }

    private static boolean hasEvent(HvData data, int eventId) {
        for (ActiveMission m : data.missions) if (m.event == eventId) return true;
        return false;
    }

    /** Settles raid missions whose raid has ended and drops those whose raid or template is gone. */
    private static boolean settle(ServerPlayer sp, HvData data) {
        boolean dirty = false;
        for (ActiveMission m : List.copyOf(data.missions)) {
            // A negative event marks a mission that is not tied to a raid, so settle leaves it
            // alone.
            if (m.event < 0) continue;
            MissionTemplate t = MissionCatalog.get(m.template);
            Raid raid = sp.serverLevel().getRaids().get(m.event);
            // This branch covers a raid that is still running, or one that stopped with a victory
            // or a loss; a running raid is kept as it is.
            if (t != null && raid != null && (!raid.isStopped() || raid.isVictory() || raid.isLoss())) {
                if (!raid.isVictory() && !raid.isLoss()) continue;
                data.missions.remove(m);
                dirty = true;
                // Defenders fail unless the raid ends in victory, and sackers fail unless it ends
                // in a loss.
                if (DEFEND.equals(m.template) ? !raid.isVictory() : !raid.isLoss()) {
                    sp.displayClientMessage(Component.translatable("reawakening.hv.event.failed." + m.template,
                            t.title()), false);
                    sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                            SoundEvents.RAID_HORN.value(), SoundSource.PLAYERS, 0.4F, 0.6F);
                } else if (m.progress <= 0) {
                    sp.displayClientMessage(Component.translatable("reawakening.hv.event.idle", t.title()), false);
                } else {
                    Missions.pay(sp, t);
                    HvPlayers.addRenown(sp, Math.min(BONUS_MAX, m.progress * BONUS_PER_KILL));
                }
                continue;
            }
            // Raids are looked up in the player's current level; outside the overworld a missing raid is kept.
            if (t != null && raid == null && sp.serverLevel() != sp.server.overworld()) continue;
            // Reached when the template is gone, when the raid stopped with no outcome, or when
            // the raid is missing while the player is in the overworld.
            data.missions.remove(m);
            dirty = true;
        }
        return dirty;
    }

    static MissionView view(ServerPlayer sp, ActiveMission mission, MissionTemplate t) {
        Raid raid = sp.serverLevel().getRaids().get(mission.event);
        int total = 1;
        int now = 0;
        if (raid != null) {
            // With no raid found, the view shows 0 of 1. Otherwise the total is the wave count for
            // the difficulty, plus one wave when the omen level is above 1, and never below 1.
            total = Math.max(1, raid.getNumGroups(sp.level().getDifficulty())
                    + (raid.getRaidOmenLevel() > 1 ? 1 : 0));
            now = Math.min(total, raid.getGroupsSpawned());
        }
        List<String> foes = List.of();
        String dimension = "";
        BlockPos foe = null;
        // Only defend missions list foes. The dimension is filled in only when there is a nearest
        // raider, otherwise it is empty and the coordinates are 0.
        if (DEFEND.equals(mission.template)) {
            List<LivingEntity> raiders = raiders(sp.serverLevel(), mission.event);
            foes = LastFoes.ids(raiders);
            foe = LastFoes.nearest(sp, raiders);
            if (foe != null)
                dimension = sp.level().dimension().location().toString();
        }
        return new MissionView(mission.uid, t.title(),
                Component.translatable("reawakening.hv.mission." + t.id() + ".desc", mission.progress),
                mission.giverName(), BuiltInRegistries.ITEM.getKey(t.icon()).toString(),
                now, total, t.renown(), false, false, 0, "", List.of(),
                dimension, foe == null ? 0 : foe.getX(), foe == null ? 0 : foe.getY(), foe == null ? 0 : foe.getZ(),
                foes, -1, MissionView.EVENT, List.of());
    }
}
