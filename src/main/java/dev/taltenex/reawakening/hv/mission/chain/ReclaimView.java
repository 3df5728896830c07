package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.camp.Camp;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.LastFoes;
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

/**
 * Builds the {@code /hv} card an active reclamation shows.
 *
 * <p>The objective points at the camp centre by default, at the keep while the captain is the
 * target, at the nearest defender during the reclamation, and at the elder while reporting.
 */
public final class ReclaimView {
    private ReclaimView() {}

    public static MissionView view(ServerPlayer player, ActiveMission mission, MissionTemplate template) {
        ReclaimStage stage = Reclaim.stage(mission);
        int total = ReclaimStage.values().length;
        Camp camp = Reclaim.camp(player, mission);

        MutableComponent title = Component.translatable("reawakening.hv.reclaim.title",
                template.title(), stage.ordinal() + 1, total);
        MutableComponent desc = Component.translatable("reawakening.hv.reclaim.stage." + stage.key() + ".desc");

        int progress = 0;
        // Stages without a count show 0 of 1.
        int target = 1;
        BlockPos content = camp == null ? null : camp.centre;
        List<String> marks = new ArrayList<>();
        boolean giving = stage == ReclaimStage.REPORT;

        // Without a camp, the card has no marks and, except while reporting, no position.
        if (camp != null) switch (stage) {
            case CAPTIVES -> {
                // The target is at least 1. For example, 3 captives with 1 left shows 2 of 3.
                target = Math.max(1, camp.captiveTotal());
                progress = Math.max(0, camp.captiveTotal() - camp.captivesLeft());
                for (UUID id : camp.captives()) marks.add(id.toString());
            }
            case CAPTAIN -> {
                // Point at the keep and mark the captain when known.
                content = camp.keepPos();
                if (camp.captain() != null) marks.add(camp.captain().toString());
            }
            case RECLAIM -> {
                var foes = camp.defenders(player.server.getLevel(camp.dimension));
                marks.addAll(LastFoes.ids(foes));
                // Point at the nearest defender when there is one.
                BlockPos near = LastFoes.nearest(player, foes);
                if (near != null) content = near;
            }
            default -> { }
        }
        // Reporting points at the elder.
        if (giving) content = elderPos(player, mission);

        // No dimension is sent when there is no camp, even if the elder's position is set.
        // Coordinates default to 0 when there is no position.
        String dim = content == null || camp == null ? "" : camp.dimension.location().toString();
        int cx = content == null ? 0 : content.getX();
        int cy = content == null ? 0 : content.getY();
        int cz = content == null ? 0 : content.getZ();

        // Only REPORT is a hand-in stage, and only then is the giver id sent.
        return new MissionView(mission.uid, title, desc, mission.giverName(),
                BuiltInRegistries.ITEM.getKey(template.icon()).toString(), progress, target, template.renown(),
                giving, giving, 0,
                giving ? mission.giverId : "",
                List.of(), dim, cx, cy, cz, marks, -1, MissionView.STORY, List.of());
    }

    /** Where the elder stands; the stored position is refreshed while he is alive and found. */
    private static BlockPos elderPos(ServerPlayer player, ActiveMission mission) {
        try {
            if (!mission.giverId.isEmpty()) {
                // This looks only in the player's current level. An elder elsewhere, or not
                // loaded, leaves the last stored position.
                Entity elder = player.serverLevel().getEntity(UUID.fromString(mission.giverId));
                if (elder != null && elder.isAlive()) {
                    // Building the view writes the refreshed position into the mission state.
                    mission.state.putLong(Reclaim.ELDER_POS, elder.blockPosition().asLong());
                }
            }
        } catch (IllegalArgumentException ignored) {
        }
        return BlockPos.of(mission.state.getLong(Reclaim.ELDER_POS));
    }
}
