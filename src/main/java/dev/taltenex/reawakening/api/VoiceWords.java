package dev.taltenex.reawakening.api;

import dev.taltenex.reawakening.adam.ShazamWord;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

/**
 * Resolves a named voice word into whether the player just spoke it. Adding a word is adding a case here.
 */
public final class VoiceWords {
    private VoiceWords() {
    }

    public static boolean heard(ServerPlayer player, String word) {
        if (word == null)
            return false;
        // Lower-cased with the ROOT locale, so matching ignores case and the default locale.
        // Unknown words are never heard.
        return switch (word.toLowerCase(Locale.ROOT)) {
            case "shazam" -> ShazamWord.spoken(player);
            default -> false;
        };
    }
}
