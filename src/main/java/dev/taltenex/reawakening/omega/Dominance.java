/*
 * Reports the result of Enthralled.dominate to the player: a gray action-bar message when nothing
 * was claimed, otherwise a bold dark-red message with the count and a warden sonic-charge sound at
 * the player's eye height.
 */
package dev.taltenex.reawakening.omega;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Omega's dominance: exerts control over the enthralled and tells the player how many were claimed. */
public final class Dominance {
    private Dominance() {}

    public static void use(ServerPlayer player) {
        int claimed = Enthralled.dominate(player);
        // Returning early means the sound plays only when at least one was claimed.
        if (claimed == 0) {
            player.displayClientMessage(
                    Component.translatable("awakened.omega.dominance.none").withStyle(ChatFormatting.GRAY), true);
            return;
        }
        player.displayClientMessage(
                Component.translatable("awakened.omega.dominance.used", claimed)
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
        player.serverLevel().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.PLAYERS, 0.5F, 0.8F);
    }
}
