/*
 * Follows ability cooldowns from the server store in Cooldowns, through a CooldownPayload, to the
 * client's CooldownView and to an ability's costLabel readout. One test drives a real Glyph cast
 * through press, ticks and release. The other starts Rail Shot cooldowns by hand to check how the
 * readout is formatted. It also checks that removing a player from the list clears that player's
 * entries.
 */
package dev.taltenex.reawakening.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import dev.taltenex.reawakening.cooldown.CooldownPayload;
import dev.taltenex.reawakening.cooldown.CooldownView;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.FatePower;
import dev.taltenex.reawakening.fate.glyph.GlyphAbility;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Ability cooldowns: started when an ability stops, refused while running, shown on the client, cleared on logout. */
class CooldownTest {
    private static final Example BOOT = Example.boot(true);

    /** Job 1: a Glyph cast ends, its cooldown starts, reaches the client view, refuses a second press, then lapses. */
    @Test
    void endedAbilityCoolsDownAndRefusesUntilReady() {
        ServerPlayer p = BOOT.player();
        PowerService.setPower(p, FatePower.ID);
        PowerService.data(p).setMasteryLevel(10);
        p.setXRot(90F);
        var glyph = PowerRegistry.get(FatePower.ID).ability(1);
        // The press must start the cast; the cooldown is expected only after the release and one
        // more tick, once the ability has stopped.
        assertTrue(PowerService.pressAbility(p, 1));
        BOOT.tick(2);
        PowerService.releaseAbility(p, 1);
        BOOT.tick(1);
        assertTrue(Cooldowns.remaining(p, GlyphAbility.ID) > 0);
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(pl -> pl instanceof CooldownPayload c && c.ability().equals(GlyphAbility.ID)));
        var client = Minecraft.getInstance().player;
        assertTrue(CooldownView.remaining(client, GlyphAbility.ID) > 0);
        assertTrue(glyph.costLabel(client).endsWith("s"), glyph.costLabel(client));
        // Message count before the refused press, so the message at that index is the one the
        // refusal sent.
        int before = p.receivedMessages.size();
        assertFalse(PowerService.pressAbility(p, 1));
        assertEquals("awakened.reawakening.cooldown", ((MutableComponent) p.receivedMessages.get(before)).getKey());
        // Twelve ticks are enough for this cooldown to lapse on the client view, after which
        // pressing works again.
        BOOT.tick(12);
        assertEquals(0, CooldownView.remaining(client, GlyphAbility.ID));
        assertTrue(PowerService.pressAbility(p, 1));
        PowerService.releaseAbility(p, 1);
        PowerService.setPower(p, null);
    }

    /** Job 1: the readout shows one decimal under two seconds and whole seconds above, then the cost again; logout forgets cooldowns. */
    @Test
    void readoutFormatsSecondsAndLogoutClears() {
        ServerPlayer p = BOOT.player();
        var railShot = PowerRegistry.get("magnokinesis").ability(0);
        var client = Minecraft.getInstance().player;
        // 30 ticks is 1.5 seconds at 20 ticks a second, shown with one decimal because it is under
        // two seconds.
        Cooldowns.start(p, railShot.id(), 30);
        assertEquals("1.5s", railShot.costLabel(client));
        // Restarting replaces the cooldown; 41 ticks is 2.05 seconds, rounded up to whole seconds
        // as 3s.
        Cooldowns.start(p, railShot.id(), 41);
        assertEquals("3s", railShot.costLabel(client));
        BOOT.tick(41);
        // Once the cooldown has expired, the client readout falls back to the ability's plain cost
        // label.
        assertEquals(railShot.costLabel(), railShot.costLabel(client));
        ServerPlayer quitter = BOOT.login("Quitter");
        Cooldowns.start(quitter, railShot.id(), 100);
        assertTrue(Cooldowns.remaining(quitter, railShot.id()) > 0);
        // Removing the player from the list acts as a logout and must drop his cooldowns.
        BOOT.server.getPlayerList().remove(quitter);
        assertEquals(0, Cooldowns.remaining(quitter, railShot.id()));
    }
}
