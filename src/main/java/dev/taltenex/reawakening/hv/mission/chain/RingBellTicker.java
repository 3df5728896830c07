package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.LastFoes;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Advances the ring-the-bell chain once a second for each player on it: clues, fortifying,
 *  evacuating the villagers under a roof, and watching the raid while it is being defended. */
@EventBusSubscriber(modid = "reawakening")
public final class RingBellTicker {

    /** Horizontal reach around the village in which sheltered villagers are counted. */
    private static final double SHELTER_RANGE = 48;

    private RingBellTicker() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs on one tick in every 20, i.e. once a second; the remainder 13 only sets the phase
        // within that second.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 13) return;
        ActiveMission mission = RingBell.of(player);
        if (mission == null) return;

        RingBellStage stage = RingBellState.stage(mission);

        // The raid is watched whatever dimension the player is in.
        if (stage == RingBellStage.DEFEND) {
            // The raid is checked before the dimension test below, so defending goes on wherever
            // the player has gone.
            RingBellRaid.watch(player, mission);
            // watch can end or replace the mission, so foes are recorded only while it is still
            // the player's current bell mission.
            if (RingBell.of(player) == mission) {
                LastFoes.watch(player, "bell", RingBellRaid.raiders(player, mission));
            }
            return;
        }

        // Every other stage ticks only while the player is in the mission's dimension, compared by
        // its id string.
        if (!player.level().dimension().location().toString().equals(MissionState.dimension(mission)))
            return;
        ServerLevel level = player.serverLevel();
        switch (stage) {
            case CLUES -> RingBellClues.tick(player, level, mission);
            case FORTIFY -> RingBellFortify.tick(player, level, mission);
            case EVACUATE -> evacuate(player, level, mission);
            default -> {}
        }
    }

    private static void evacuate(ServerPlayer player, ServerLevel level, ActiveMission mission) {
        BlockPos village = RingBellState.village(mission);
        // Only count while the player is near the village.
        if (RaidPlanTicker.horizontal(player.blockPosition(), village) > RingBell.VILLAGE_RANGE) return;

        int inside = level.getEntitiesOfClass(Villager.class,
                new AABB(village).inflate(SHELTER_RANGE, 32, SHELTER_RANGE),
                v -> v.isAlive() && roofed(level, v)).size();
        // An unchanged count does nothing, so neither a message nor a resync goes out every
        // second.
        if (inside == RingBellState.sheltered(mission)) return;
        RingBellState.setSheltered(mission, inside);

        // The count can also fall. Only reaching the stage's count moves on to RING, and that
        // advance takes the place of the sync.
        if (inside >= RingBellStage.EVACUATE.count) {
            player.displayClientMessage(Component.translatable("reawakening.hv.bell.sheltered")
                    .withStyle(ChatFormatting.AQUA), true);
            RingBell.advance(player, mission, RingBellStage.RING);
        } else {
            // The bell panel reads the count back out of the record (RingBellView), so resend it.
            HvPlayers.sync(player);
        }
    }

    /** Whether the villager stands under a roof: the column's top blocking block is above its head. */
    static boolean roofed(ServerLevel level, Villager villager) {
        // The heightmap gives the y just above the topmost blocking block, leaves ignored, so tree
        // cover is not a roof. A villager at y 64 under a roof block at 66 gets 67, which beats
        // 65.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                villager.getBlockX(), villager.getBlockZ()) > villager.getBlockY() + 1;
    }
}
