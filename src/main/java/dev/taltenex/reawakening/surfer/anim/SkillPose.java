/*
 * Sends a pose number and its length in ticks for a player to that player and to every client
 * tracking them.
 */
package dev.taltenex.reawakening.surfer.anim;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SkillPose {

    private SkillPose() {}

    public static void show(ServerPlayer player, int pose, int ticks) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new SkillPosePayload(player.getId(), pose, ticks));
    }
}
