package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.site.Ground;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Advances the raid plan once a second: marks perimeter corners as seen on RECON, picks and
 * counts barrel marks near the staging point on PREPARE, and waits out the clock on WAIT.
 */
@EventBusSubscriber(modid = "reawakening")
public final class RaidPlanTicker {
    /** Within this many blocks of a perimeter corner counts as having seen it. */
    private static final double SCOUTED = 12.0;

    /** The staging point must be this close before the barrel marks are chosen. */
    private static final double NEAR_STAGING = 48.0;

    private RaidPlanTicker() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs once a second. The offset 11 differs from ReclaimTicker's 17, so the two tickers
        // never do their work on the same tick for one player.
        if (player.tickCount % 20 != 11) return;
        ActiveMission mission = RaidPlan.of(player);
        if (mission == null) return;
        // The plan only advances while the player is in the mission's dimension, compared by its
        // string id.
        if (!player.level().dimension().location().toString().equals(MissionState.dimension(mission))) return;

        ServerLevel level = player.serverLevel();
        switch (RaidPlanState.stage(mission)) {
            case RECON -> recon(player, mission);
            case PREPARE -> prepare(player, level, mission);
            case WAIT -> {
                // The ready time is checked against overworld game time, not the player's own
                // level.
                if (player.server.overworld().getGameTime() >= RaidPlanState.readyAt(mission)) {
                    RaidPlan.advance(player, mission, RaidPlanStage.COLLECT);
                }
            }
            default -> { }
        }
    }

    // ------------------------------------------------------------------- recon

    /** Mark the first unseen corner in range as seen; seeing the last one moves on to the report. */
    private static void recon(ServerPlayer player, ActiveMission mission) {
        List<BlockPos> corners = RaidPlanState.corners(mission);
        int seen = RaidPlanState.seen(mission);
        for (int i = 0; i < corners.size(); i++) {
            // Bit i of the seen mask stands for corner i, so the mask can tell apart at most 32
            // corners.
            if ((seen & (1 << i)) != 0) continue;
            if (horizontal(player.blockPosition(), corners.get(i)) > SCOUTED) continue;

            int updated = seen | (1 << i);
            RaidPlanState.setSeen(mission, updated);
            player.displayClientMessage(
                    Component.translatable("reawakening.hv.plan.scouted", Integer.bitCount(updated), corners.size())
                            .withStyle(ChatFormatting.LIGHT_PURPLE),
                    true);
            player.playNotifySound(
                    SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, SoundSource.PLAYERS, 1.0F, 1.0F);

            // Done once every corner's bit is set; for example, four corners need a mask of
            // 0b1111.
            if (Integer.bitCount(updated) >= corners.size()) {
                RaidPlan.advance(player, mission, RaidPlanStage.REPORT_RECON);
            } else {
                HvPlayers.sync(player);
            }
            // Only one corner is marked per second, even when several are in range.
            return;
        }
    }

    // --------------------------------------------------------------- prepare

    /** Pick barrel marks once the player is near the staging point, then count the barrels placed on them. */
    private static void prepare(ServerPlayer player, ServerLevel level, ActiveMission mission) {
        BlockPos staging = RaidPlanState.staging(mission);

        if (RaidPlanState.marks(mission).isEmpty()) {
            // Marks are not chosen yet; wait until the player is close to the staging point.
            if (horizontal(player.blockPosition(), staging) > NEAR_STAGING) return;
            List<BlockPos> marks = chooseMarks(level, staging);
            // Nothing is stored when the list is short, so the marks stay empty and the choice is
            // tried again next second.
            if (marks.size() < RaidPlanStage.PREPARE.count) return; // no level ground found here
            RaidPlanState.setMarks(mission, marks);
            HvPlayers.sync(player);
            return;
        }

        // Recount the barrels in loaded chunks; only act when the placed mask changed.
        int before = RaidPlanState.placed(mission);
        // placedCount writes the new mask into the mission, so the old mask must be read before
        // this call. Masks are compared rather than counts, so moving a barrel to another mark
        // still counts as a change.
        int now = placedCount(level, mission);
        if (RaidPlanState.placed(mission) != before) {
            if (now >= RaidPlanStage.PREPARE.count) {
                player.displayClientMessage(
                        Component.translatable("reawakening.hv.plan.supplies_done").withStyle(ChatFormatting.LIGHT_PURPLE),
                        true);
                RaidPlan.advance(player, mission, RaidPlanStage.REPORT_PREPARE);
            } else {
                HvPlayers.sync(player);
            }
        }
    }

    /**
     * Count the barrels actually standing at the marks. Only chunks that are already loaded are
     * read - this never forces one to load.
     */
    static int placedCount(ServerLevel level, ActiveMission mission) {
        List<BlockPos> marks = RaidPlanState.marks(mission);
        int placed = RaidPlanState.placed(mission);
        for (int i = 0; i < marks.size(); i++) {
            BlockPos mark = marks.get(i);
            // A mark in an unloaded chunk keeps its previous bit, so a barrel counted earlier
            // still counts while its chunk is unloaded.
            if (!level.isLoaded(mark)) continue;
            boolean has = level.getBlockState(mark).is(Blocks.BARREL);
            placed = has ? (placed | (1 << i)) : (placed & ~(1 << i));
        }
        RaidPlanState.setPlaced(mission, placed);
        return Integer.bitCount(placed);
    }

    private static List<BlockPos> chooseMarks(ServerLevel level, BlockPos near) {
        // Up to 12 tries, with the radius argument growing from 4 to 15.
        for (int attempt = 0; attempt < 12; attempt++) {
            BlockPos centre = Ground.near(level, near, 4 + attempt, 8);
            if (centre == null) continue;

            List<BlockPos> marks = new ArrayList<>();
            // Four marks at the corners of a 3 by 3 square. For example, a centre at (10, 64, 10)
            // gives columns (10,10), (12,10), (10,12) and (12,12).
            for (int[] offset : new int[][] {{0, 0}, {2, 0}, {0, 2}, {2, 2}}) {
                BlockPos mark = Ground.surface(level, centre.getX() + offset[0], centre.getZ() + offset[1]);
                // A missing surface, or a height more than one block off the centre's, cuts the
                // list short and drops this attempt.
                if (mark == null || Math.abs(mark.getY() - centre.getY()) > 1) {
                    break;
                }
                marks.add(mark);
            }
            if (marks.size() == RaidPlanStage.PREPARE.count) return marks;
        }
        // An empty list means no attempt fit, and prepare then stores nothing.
        return List.of();
    }

    /**
     * Distance in the XZ plane only, ignoring height. For example, (0, 64, 0) to (3, 10, 4) is
     * 5.0.
     */
    static double horizontal(BlockPos a, BlockPos b) {
        double dx = a.getX() - b.getX();
        double dz = a.getZ() - b.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
