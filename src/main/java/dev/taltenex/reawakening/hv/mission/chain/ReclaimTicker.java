package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.camp.Camp;
import dev.taltenex.reawakening.hv.camp.Reclamation;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.LastFoes;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Walks the player through a reclamation.
 *
 * <p>Once a second the chain advances from what is found in the world: walking in advances SCOUT,
 * the captives running out advances CAPTIVES, the captain going down advances CAPTAIN, reaching
 * the camp starts the reclamation on RALLY, and RECLAIM watches the remaining defenders.
 */
@EventBusSubscriber(modid = "reawakening")
public final class ReclaimTicker {
    private ReclaimTicker() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Once a second, on tick 17 of each 20, apart from RaidPlanTicker's tick 11.
        if (player.tickCount % 20 != 17) return;

        ActiveMission mission = Reclaim.of(player);
        if (mission == null) return;

        Camp camp = Reclaim.camp(player, mission);
        // This is checked before the stage, so a vanished camp fails the mission at any stage.
        if (camp == null) {
            // The camp no longer exists, so the mission fails.
            Reclaim.fail(player, mission, "gone");
            return;
        }

        // Scouting counts the camp plus a 16-block margin. Rallying below uses a wider margin of
        // 24.
        boolean here = camp.contains(player.level().dimension(), player.blockPosition(), 16);
        switch (Reclaim.stage(mission)) {
            case SCOUT -> {
                // Standing in the camp is enough to scout it.
                if (here) Reclaim.advance(player, mission, next(camp, ReclaimStage.CAPTIVES));
            }
            case CAPTIVES -> {
                // Only a stocked camp can run out of captives; otherwise keep the card's count fresh.
                if (camp.stocked() && camp.captivesLeft() == 0) {
                    Reclaim.advance(player, mission, next(camp, ReclaimStage.CAPTAIN));
                } else {
                    HvPlayers.sync(player);
                }
            }
            case CAPTAIN -> {
                if (camp.captainDown()) Reclaim.advance(player, mission, ReclaimStage.REPORT);
            }
            // The ticker does nothing here; Reclaim.report moves the chain on to RALLY.
            case REPORT -> { }
            case RALLY -> {
                // Start once the reclamation is already underway or the player is at the camp.
                if (camp.reclaiming() || camp.contains(player.level().dimension(), player.blockPosition(), 24)) {
                    // The reclamation is started before the stage moves to RECLAIM, which then
                    // watches its defenders.
                    Reclamation.start(player.serverLevel(), camp, player);
                    Reclaim.advance(player, mission, ReclaimStage.RECLAIM);
                }
            }
            case RECLAIM -> LastFoes.watch(player, "reclaim",
                    camp.defenders(player.server.getLevel(camp.dimension)));
        }
    }

    /** Skip a step whose goal was already met when the player arrived. */
    private static ReclaimStage next(Camp camp, ReclaimStage stage) {
        // The checks run in order, so a camp with no captives left and its captain down skips from
        // CAPTIVES straight to REPORT. A camp that is not stocked never skips CAPTIVES.
        if (stage == ReclaimStage.CAPTIVES && camp.stocked() && camp.captivesLeft() == 0) {
            stage = ReclaimStage.CAPTAIN;
        }
        if (stage == ReclaimStage.CAPTAIN && camp.captainDown()) stage = ReclaimStage.REPORT;
        return stage;
    }
}
