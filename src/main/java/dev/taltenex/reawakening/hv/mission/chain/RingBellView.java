package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.LastFoes;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** What the guide card shows for whichever bell stage a player has reached: where he should be going and
 *  how far along he is. Stage text lives in the shared {@code bell.stage.<key>.*} lang block.
 *
 *  Stages that are reported back, and the guardian stage until its kit is handed out, point at the elder
 *  rather than a place. */
public final class RingBellView {

    private RingBellView() {}

    /**
     * Builds the guide card for the player's current bell stage. Stages without their own figures
     * show progress 0 of 1 and point at the village.
     */
    public static MissionView view(ServerPlayer player, ActiveMission mission, MissionTemplate template) {
        RingBellStage stage = RingBellState.stage(mission);
        int count = RingBellStage.values().length;

        // The stage number is shown 1-based, so the first stage reads as 1 of the total.
        MutableComponent header = Component.translatable("reawakening.hv.bell.title",
                template.title(), stage.ordinal() + 1, count);

        String key = stage.key();
        // A guardian stage without its kit both points at the elder and swaps in the guardian_kit
        // text, so these two checks must stay in step.
        boolean bringback = stage.report() || stage == RingBellStage.GUARDIAN && !RingBellState.kitGiven(mission);
        if (stage == RingBellStage.GUARDIAN && !RingBellState.kitGiven(mission)) key = "guardian_kit";

        // Fortify counts the marks actually laid out. Before any exist it falls back to the
        // stage's own count.
        int target = stage == RingBellStage.FORTIFY
                ? (RingBellState.marks(mission).isEmpty() ? stage.count : RingBellState.marks(mission).size())
                : stage.count;
        MutableComponent details = Component.translatable("reawakening.hv.bell.stage." + key + ".desc", target);

        int progress = 0, needed = 1;
        BlockPos target2 = RingBellState.village(mission);
        List<Long> waypoints = new ArrayList<>();
        List<String> foes = new ArrayList<>();
        switch (stage) {
            case CLUES -> {
                // seen holds one bit per clue, so 0b101 means clues 0 and 2 have been seen, giving
                // progress 2.
                progress = Integer.bitCount(RingBellState.seen(mission));
                needed = stage.count;
                target2 = nearestUnseen(player, mission);
            }
            case FORTIFY -> {
                List<BlockPos> marks = RingBellState.marks(mission);
                int placed = RingBellState.placed(mission);
                progress = Integer.bitCount(placed);
                needed = target;

                double nearest = Double.MAX_VALUE;
                for (int i = 0; i < marks.size(); i++) {
                    // Bit i of placed stands for mark i, so an int mask covers at most 32 marks.
                    // Every unplaced mark becomes a waypoint, and the nearest becomes the target.
                    if ((placed & (1 << i)) != 0) continue;
                    waypoints.add(marks.get(i).asLong());
                    double d = marks.get(i).distSqr(player.blockPosition());
                    if (d < nearest) {
                        nearest = d;
                        target2 = marks.get(i);
                    }
                }
            }
            case EVACUATE -> {
                // Clamped so that more sheltered villagers than required never show past full.
                progress = Math.min(stage.count, RingBellState.sheltered(mission));
                needed = stage.count;
            }
            case DEFEND -> {
                // Point at the fight, not at the village it happens to be raging in.
                List<net.minecraft.world.entity.LivingEntity> raiders = RingBellRaid.raiders(player, mission);
                foes.addAll(LastFoes.ids(raiders));
                BlockPos fight = LastFoes.nearest(player, raiders);
                if (fight != null) target2 = fight;
            }
            default -> {}
        }
        // Pointing back at the elder overrides whatever target the stage chose.
        if (bringback) target2 = elderPos(player, mission);

        // A null target, such as when all clues are seen, is sent as an empty dimension at 0, 0,
        // 0.
        return new MissionView(mission.uid, header, details, mission.giverName(),
                BuiltInRegistries.ITEM.getKey(template.icon()).toString(),
                progress, needed, template.renown(), bringback, bringback, 0,
                mission.giverId, List.of(),
                target2 == null ? "" : MissionState.dimension(mission),
                target2 == null ? 0 : target2.getX(),
                target2 == null ? 0 : target2.getY(),
                target2 == null ? 0 : target2.getZ(),
                foes, -1, MissionView.STORY, waypoints);
    }

    /** The nearest clue the player has not seen yet, or null once all have been seen. */
    private static BlockPos nearestUnseen(ServerPlayer player, ActiveMission mission) {
        List<BlockPos> clues = RingBellState.clues(mission);
        int seen = RingBellState.seen(mission);
        BlockPos best = null;
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < clues.size(); i++) {
            if ((seen & (1 << i)) != 0) continue;
            double d = clues.get(i).distSqr(player.blockPosition());
            if (d < nearest) {
                nearest = d;
                best = clues.get(i);
            }
        }
        return best;
    }

    /** Where to send him back to: the elder if he is found alive in this level, otherwise the last place
     *  he was seen. */
    private static BlockPos elderPos(ServerPlayer player, ActiveMission mission) {
        try {
            // Only the player's current level is searched. A live elder found there also refreshes
            // the stored position. UUID.fromString throws IllegalArgumentException on a malformed
            // id.
            Entity elder = player.serverLevel().getEntity(UUID.fromString(mission.giverId));
            if (elder != null && elder.isAlive()) RingBellState.setElderPos(mission, elder.blockPosition());
        } catch (IllegalArgumentException noGiver) {
            // The giver id is not a UUID; fall back to the stored position.
        }
        return RingBellState.elderPos(mission);
    }
}
