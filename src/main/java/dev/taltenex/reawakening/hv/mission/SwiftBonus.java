/*
 * Gives SWIFT missions a 1.5x reward factor while the player stays within a deadline of half the
 * mission's time limit.
 */
package dev.taltenex.reawakening.hv.mission;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class SwiftBonus {
    static final float FACTOR = 1.5F;

    private SwiftBonus() {}

    static void start(ActiveMission mission, MissionTemplate template, int required, long now) {
        if (mission.has(MissionModifier.SWIFT)) {
            // For example, a 24000-tick limit started at tick 1000 sets the deadline to 13000. The
            // value of now must be on the overworld game-time clock that factor checks.
            MissionState.setSwiftBy(mission, now + Missions.timeLimit(template, required) / 2);
        }
    }

    static float factor(ServerPlayer player, ActiveMission mission) {
        if (mission == null || !mission.has(MissionModifier.SWIFT)) return 1F;
        long swiftBy = MissionState.swiftBy(mission);
        if (swiftBy <= 0 || player.server.overworld().getGameTime() > swiftBy) return 1F;
        player.displayClientMessage(Component.translatable("reawakening.hv.swift.bonus")
                .withStyle(ChatFormatting.BLUE), false);
        return FACTOR;
    }
}
