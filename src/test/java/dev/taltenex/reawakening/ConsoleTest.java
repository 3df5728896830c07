package dev.taltenex.reawakening;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A console line reaches the mod: a command through the dispatcher, chat through the chat event. */
class ConsoleTest {
    /**
     * A server-only boot is enough here, since nothing is drawn.
     */
    private static final Example BOOT = Example.boot(false);

    @Test
    void personaCommandAnswers() {
        var source = BOOT.command(BOOT.player(), "/persona");
        // Matches the key prefix "reawakening.persona"; the message lists every reply on failure.
        assertTrue(source.getSuccesses().stream().map(Component::getString)
                .anyMatch(text -> text.startsWith("reawakening.persona")), source.getSuccesses().toString());
    }

    @Test
    void chatReachesTheWord() {
        ServerPlayer player = BOOT.player();
        // The word only acts for Black Adam, so he gets that power before speaking.
        PowerService.setPower(player, "black_adam");
        BOOT.chat(player, "shazam");
        // the word, spoken by Black Adam, is what everyone reads
        assertTrue(player.receivedMessages.stream().map(Component::getString)
                .anyMatch(text -> text.contains("SHAZAM!")), player.receivedMessages.toString());
    }
}
