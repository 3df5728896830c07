package dev.taltenex.reawakening.omega;

import dev.taltenex.reawakening.omega.net.ThrallFadingPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pushes the {@link Enthralled#FADING} window to the client: which thralls
 * are about to fade, all read from the real registry.
 */
final class FadingSync {

    private FadingSync() {}

    /**
     * Every ten ticks: warns the owner when thralls start fading and resends
     * the fading list.
     */
    static void tick(ServerPlayer owner) {
        // This runs only on ticks divisible by ten, so the warning and the list can lag by up to
        // half a second.
        if (owner.tickCount % 10 != 0) return;
        // newlyFading marks the thralls it reports, so the message and chime play once per fading
        // episode.
        if (Enthralled.newlyFading(owner)) {
            owner.displayClientMessage(Component
                    .translatable("awakened.omega.anti_life.fading")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
            owner.playNotifySound(SoundEvents.NOTE_BLOCK_CHIME.value(),
                    SoundSource.PLAYERS, 0.7f, 0.6f);
        }
        // The list is sent on every beat, even when empty, so the client clears ids that stopped
        // fading. Ids are network entity ids, not UUIDs.
        send(owner);
    }

    static void send(ServerPlayer owner) {
        List<Integer> ids = new ArrayList<>();
        for (Mob mob : Enthralled.fading(owner)) {
            ids.add(mob.getId());
        }
        PacketDistributor.sendToPlayer(owner, new ThrallFadingPayload(ids));
    }
}
