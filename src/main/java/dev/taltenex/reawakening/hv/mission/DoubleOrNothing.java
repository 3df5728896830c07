/*
 * Helpers for the double-or-nothing modifier. timed reports whether a list of shared modifiers
 * needs a timer. forfeit takes back a template's renown from each listed member and tells each of
 * them.
 */
package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class DoubleOrNothing {

    private DoubleOrNothing() {}

    /**
     * Returns true if either TIMED or DOUBLE_OR_NOTHING is in the list.
     */
    static boolean timed(List<MissionModifier> sharedModifiers) {
        return sharedModifiers.contains(MissionModifier.TIMED)
                || sharedModifiers.contains(MissionModifier.DOUBLE_OR_NOTHING);
    }

    /**
     * Does nothing unless the mission carries DOUBLE_OR_NOTHING. For a template with renown 25,
     * each member sees the loss message and then gets addRenown(member, -25).
     */
    static void forfeit(List<ServerPlayer> members, ActiveMission mission, MissionTemplate template) {
        if (!mission.has(MissionModifier.DOUBLE_OR_NOTHING)) {
            return;
        }
        for (ServerPlayer member : members) {
            member.displayClientMessage(
                    Component.translatable("reawakening.hv.double_or_nothing.lost",
                            template.title(), template.renown()).withStyle(ChatFormatting.DARK_AQUA),
                    false);
            HvPlayers.addRenown(member, -template.renown());
        }
    }
}
