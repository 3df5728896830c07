package dev.taltenex.reawakening.shared;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.adam.BlackAdamPower;
import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.api.VoiceWords;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The voice-word API other mods call: a spoken "shazam" reaches Black Adam's word. */
class VoiceWordsTest {
    /**
     * This boot flag is false, as in the other server tests; SurferClientTest passes true to read
     * the client.
     */
    private static final Example BOOT = Example.boot(false);

    /** Job 10: "Shazam" heard from a Black Adam calls the bolt that transforms him; the word is broadcast. */
    @Test
    void shazamHeardTransformsBlackAdam() {
        ServerPlayer p = BOOT.login("Teth");
        p.teleportTo(60, 64, 60);
        PowerService.setPower(p, BlackAdamPower.ID);
        BOOT.tick(1);
        // The word arrives capitalised here, while the cooldown is keyed "shazam" and the
        // broadcast reads "SHAZAM!".
        assertTrue(VoiceWords.heard(p, "Shazam"));
        assertTrue(p.receivedMessageStrings().stream().anyMatch(s -> s.contains("SHAZAM!")), p.receivedMessageStrings().toString());
        assertTrue(Cooldowns.remaining(p, "shazam") > 0);
        // The transformation is not immediate: it is only checked 12 ticks after the word.
        BOOT.tick(12);
        assertTrue(AdamForms.transformed(p));
        // The server is shared across tests, so the power is cleared for the next test.
        PowerService.setPower(p, null);
    }

    /** Job 10: the hook answers false for a player without Black Adam, an unknown word and no word. */
    @Test
    void otherPlayersAndWordsAreNotHeard() {
        ServerPlayer p = BOOT.login("Billy");
        // Spoken before the power is set, so this checks the player without Black Adam.
        assertFalse(VoiceWords.heard(p, "shazam"));
        PowerService.setPower(p, BlackAdamPower.ID);
        assertFalse(VoiceWords.heard(p, "abracadabra"));
        // A null word must answer false rather than throw.
        assertFalse(VoiceWords.heard(p, null));
        assertFalse(AdamForms.transformed(p));
        PowerService.setPower(p, null);
    }
}
