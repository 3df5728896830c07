package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.camp.Camp;
import dev.taltenex.reawakening.hv.camp.PillagerCamps;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionOutcome;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Reclaim the Village. The player scouts a pillager camp, frees its captives, brings down its
 * captain, reports back, and then rallies and holds the reclamation of the camp.
 */
public final class Reclaim {
    public static final String ID = "chain_reclaim_the_village";

    public static final int MIN_TIER = 2;

    /** How far from the giver a camp is searched for. */
    public static final double KNOWN_RANGE = 3000.0;

    private static final String STAGE = "reclaim_stage";
    private static final String CAMP = "reclaim_camp";
    static final String ELDER_POS = "reclaim_elder";

    public static MissionTemplate template() {
        return MissionCatalog.get(ID);
    }

    /**
     * Returns the first match. start refuses a second reclamation, so there is at most one.
     */
    public static ActiveMission of(ServerPlayer player) {
        for (ActiveMission mission : HvPlayers.data(player).missions) {
            if (ID.equals(mission.template)) return mission;
        }
        return null;
    }

    public static ReclaimStage stage(ActiveMission mission) {
        // A missing key reads as 0, and byIndex maps any unknown index to SCOUT.
        return ReclaimStage.byIndex(mission.state.getInt(STAGE));
    }

    /** The camp this player is reclaiming, or {@code null}. */
    static UUID campId(ActiveMission mission) {
        return mission.state.hasUUID(CAMP) ? mission.state.getUUID(CAMP) : null;
    }

    public static Camp camp(ServerPlayer player, ActiveMission mission) {
        UUID id = campId(mission);
        // Null when no camp is stored, or when the stored camp is no longer registered.
        return id == null ? null : PillagerCamps.get(player.server).byId(id);
    }

    /** Whether this player's reclamation targets the given camp. */
    public static boolean on(ServerPlayer player, Camp camp) {
        ActiveMission mission = of(player);
        return mission != null && camp.id.equals(campId(mission));
    }

    // ---------------------------------------------------------- accepting it

    /** The nearest camp within range of the giver, or {@code null} when there is none. */
    public static Camp nearestCamp(LivingEntity giver) {
        MinecraftServer server = giver.level().getServer();
        // A level without a server has no camps to search.
        if (server == null) return null;
        return PillagerCamps.get(server).nearest(giver.level().dimension(), giver.blockPosition(), KNOWN_RANGE);
    }

    public static boolean start(ServerPlayer player, LivingEntity giver, Camp camp) {
        // One reclamation per player at a time. A null camp means none was found in range.
        if (of(player) != null || camp == null) return false;

        HvData data = HvPlayers.data(player);
        // When the player gives the mission to themselves, there is no giver entity id. The giver
        // name is then a fixed string instead of the elder translation key.
        boolean self = giver == player;
        ActiveMission mission = new ActiveMission(
                Integer.toString(data.nextUid++), ID, 0,
                self ? "reAwakening" : "reawakening.hv.elder.name", self);
        mission.giverId = self ? "" : giver.getUUID().toString();
        mission.state.putUUID(CAMP, camp.id);
        // Stored as a packed position. ReclaimView reads it back and refreshes it while the elder
        // can be found.
        mission.state.putLong(ELDER_POS, giver.blockPosition().asLong());
        MissionState.setSite(mission, camp.dimension, camp.centre, true);
        mission.state.putInt(STAGE, ReclaimStage.SCOUT.ordinal());
        // All state is written before the mission is added and synced, so the sync sends it
        // complete.
        data.missions.add(mission);
        HvPlayers.sync(player);
        return true;
    }

    /** Move to the given stage and announce it. */
    static void advance(ServerPlayer player, ActiveMission mission, ReclaimStage stage) {
        mission.state.putInt(STAGE, stage.ordinal());
        // Steps are shown 1-based out of the stage count; for example, RALLY is step 5 of 6.
        player.displayClientMessage(Component.translatable("reawakening.hv.reclaim.step",
                        stage.ordinal() + 1, ReclaimStage.values().length,
                        Component.translatable("reawakening.hv.reclaim.stage." + stage.key()))
                .withStyle(ChatFormatting.AQUA), false);
        HvPlayers.sync(player);
    }

    public static void report(ServerPlayer player, ActiveMission mission) {
        // Reporting always moves to RALLY, whatever stage the mission was in.
        advance(player, mission, ReclaimStage.RALLY);
    }

    // ------------------------------------------------------------------ outcomes

    /** Completes the mission when the won camp is this player's. */
    public static void won(ServerPlayer player, Camp camp) {
        ActiveMission mission = of(player);
        // Outcomes for any other camp are ignored.
        if (mission == null || !camp.id.equals(campId(mission))) return;
        MissionOutcome.complete(player.server, MissionOwner.player(player), mission, template());
    }

    /** Fails the mission when the lost camp is this player's. */
    public static void lost(ServerPlayer player, Camp camp, String reason) {
        ActiveMission mission = of(player);
        if (mission == null || !camp.id.equals(campId(mission))) return;
        fail(player, mission, reason);
    }

    /** Close as failed, with a message for the given reason. */
    static void fail(ServerPlayer player, ActiveMission mission, String reason) {
        MissionOutcome.fail(player.server, MissionOwner.player(player), mission, template(),
                Component.translatable("reawakening.hv.reclaim.fail." + reason));
    }

    private Reclaim() {}
}
