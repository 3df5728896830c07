package dev.taltenex.reawakening.adam;

import dev.taltenex.reawakening.adam.bolt.AdamStrikes;
import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.magic.IronsLightning;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ServerChatEvent;

/**
 * Speaking the word "shazam" — typed into chat or through {@link #spoken} — calls
 * the lightning.
 *
 * <p>The chat message is replaced by a gold "SHAZAM!". A lightning bolt is called
 * down; when it lands, Adam transforms (or turns back).</p>
 */
@EventBusSubscriber(modid = "reawakening")
public final class ShazamWord {
    public static final String ID = "shazam";
    /**
     * Passed to Cooldowns.start when the word is spoken.
     */
    private static final int COOLDOWN = 60;
    private static final float HEAL = 8.0F;
    private static final float BLAST = 3.0F;
    private static final double BLAST_RADIUS = 3.5;
    /** Windup before the bolt lands. */
    private static final int WINDUP = 8;

    private ShazamWord() {}

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        // Only a living, non-spectating holder triggers the word; any other chat passes through
        // unchanged.
        if (!isWord(event.getRawText()) || !AdamForms.holds(player)
                || player.isSpectator() || !player.isAlive()) return;

        // Bystanders see only the gold word.
        event.setMessage(Component.literal("SHAZAM!")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // Queued onto the server's task queue, so the strike starts outside the chat event.
        player.server.execute(() -> speak(player));
    }

    /**
     * Speaks the word without a chat line, broadcasting the gold word when it is
     * off cooldown. Returns whether the player may speak it at all.
     */
    public static boolean spoken(ServerPlayer player) {
        if (!AdamForms.holds(player) || player.isSpectator() || !player.isAlive()) return false;
        // The word is broadcast only when off cooldown, but speak still runs so an early call
        // shows the wait message, and true is still returned.
        if (Cooldowns.remaining(player, ID) <= 0) {
            MutableComponent line = Component.translatable("chat.type.text", player.getDisplayName(),
                    Component.literal("SHAZAM!")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            player.server.getPlayerList().broadcastSystemMessage(line, false);
        }
        speak(player);
        return true;
    }

    static boolean isWord(String raw) {
        // A null message is never the word.
        if (raw == null) return false;
        // Non-letters are stripped and case is folded, so "Sha-zam!" counts, while an empty or
        // punctuation-only message does not.
        String cleaned = raw.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT);
        return cleaned.equals(ID);
    }

    private static void speak(ServerPlayer player) {
        if (!player.isAlive() || !AdamForms.holds(player)) return;
        long rem = Cooldowns.remaining(player, ID);
        if (rem > 0) {
            player.displayClientMessage(Component.translatable(
                    "awakened.adam.word_wait", Cooldowns.seconds(rem)).withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // The direction is fixed now, before the windup, and the strike applies exactly that.
        boolean becoming = !AdamForms.transformed(player);
        // The cooldown starts at speaking, so repeats during the windup get the wait message.
        Cooldowns.start(player, ID, COOLDOWN);

        // The form changes only when the bolt lands.
        AdamStrikes.sky(player, player.position(), becoming ? 2.6F : 1.6F, true, WINDUP, 2.0, () -> strike(player, becoming));
    }

    /** Impact: the shockwave breaks over him, and only then is his form set. */
    private static void strike(ServerPlayer player, boolean becoming) {
        // A player who dies during the windup is not changed.
        if (!player.isAlive()) return;
        ServerLevel level = player.serverLevel();
        Vec3 centre = player.position();
        // The transforming shockwave is larger, 4 against 2.5 for turning back.
        IronsLightning.shockwave(level, centre.add(0, 0.1, 0), becoming ? 4.0F : 2.5F);

        AdamForms.setTransformed(player, becoming);
        if (becoming) {
            // Only transforming heals him and knocks foes back.
            player.heal(HEAL);
            AdamBlast.around(player, centre, BLAST, BLAST_RADIUS);
        } else {
            // The passive tick does not strip modifiers while he is untransformed, so they are
            // removed here; revoke graces him if he is airborne.
            AdamPassives.end(player);
            player.displayClientMessage(Component.translatable(
                    "awakened.adam.shazam_off").withStyle(ChatFormatting.GOLD), true);
        }
    }
}
