/*
 * Tests how a player picks a persona and a side, through the H&V screen's action payloads and
 * through the /persona and /reawakened commands. The act helper sends an action as if it came from
 * the client. lastError reads the error of the newest PersonaStatePayload, where an empty string
 * means the name was accepted. The tests cover the rule that a persona comes before a side, the
 * wipe and cooldown of a side switch, the reasons a name is refused, and operator-only command
 * use.
 */
package dev.taltenex.reawakening.hv.people;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fate.helm.HelmBond;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.net.HvActionPayload;
import dev.taltenex.reawakening.hv.net.PersonaStatePayload;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Personas and sides, picked through the H&V screen's actions and the commands. */
class PersonaTest {
    private static final Example BOOT = Example.boot(false);

    private static void act(ServerPlayer p, int action, String arg) {
        PacketDistributor.receiveFromClient(p, new HvActionPayload(action, arg));
    }

    /**
     * reduce((a, b) -> b) keeps the last error in send order, so each check sees the answer to the
     * action just sent.
     */
    private static String lastError(ServerPlayer p) {
        return PacketDistributor.sentTo(p).stream().filter(x -> x instanceof PersonaStatePayload)
                .map(x -> ((PersonaStatePayload) x).error()).reduce((a, b) -> b).orElse(null);
    }

    /** Job 1: a persona, then a side; a later switch wipes renown and missions and starts a cooldown. */
    @Test
    void personaThenSideThenSwitch() {
        ServerPlayer p = BOOT.login("Chooser");
        // Choosing a side before any persona is set leaves the player with no side.
        act(p, HvActionPayload.CHOOSE, "hero");
        assertEquals(Faction.NONE, HvPlayers.faction(p));
        // Spaces at the ends are trimmed and inner runs of spaces shrink to one, which gives
        // "Night Owl".
        act(p, HvActionPayload.PERSONA, "  Night   Owl ");
        HvData data = HvPlayers.data(p);
        assertEquals("Night Owl", data.persona);
        assertEquals("", lastError(p));
        act(p, HvActionPayload.CHOOSE, "hero");
        assertEquals(Faction.HERO, data.faction);
        assertTrue(p.getDisplayName().getString().contains("Night Owl"), p.getDisplayName().getString());
        // A running mission and 120 renown are set up so the switch below can be seen to wipe
        // both.
        BOOT.command(p, "reawakened mission start bread plain");
        HvPlayers.addRenown(p, 120);
        assertEquals(1, data.missions.size());
        act(p, HvActionPayload.CHOOSE, "villain");
        assertEquals(Faction.VILLAIN, data.faction);
        assertEquals(0, data.renown);
        assertTrue(data.missions.isEmpty());
        assertTrue(HvPlayers.switchCooldown(p) > 0);
        // During the switch cooldown a new choice is refused and the side stays villain.
        act(p, HvActionPayload.CHOOSE, "hero");
        assertEquals(Faction.VILLAIN, data.faction);
    }

    /** Job 1: each invalid name is refused with its reason, through the screen's action and /persona. */
    @Test
    void invalidPersonasAreRefused() {
        ServerPlayer p = BOOT.login("Refused");
        ServerPlayer q = BOOT.login("Holder");
        // Holder takes Blue Jay first, so "blue jay" counts as taken even with different case, and
        // "holder" matches an online player's name.
        act(q, HvActionPayload.PERSONA, "Blue Jay");
        for (String[] c : new String[][] {{"Ab", "short"}, {"A".repeat(21), "long"}, {"Bad_Name", "chars"},
                {"123 45", "letter"}, {"blue jay", "taken"}, {"holder", "player"}}) {
            act(p, HvActionPayload.PERSONA, c[0]);
            assertEquals("reawakening.hv.persona.err." + c[1], lastError(p), c[0]);
        }
        assertEquals("", HvPlayers.data(p).persona);
        // The /persona command refuses "Dev" with one failure, and the persona stays empty.
        var src = BOOT.command(p, "persona Dev");
        assertEquals(1, src.getFailures().size());
        assertEquals("", HvPlayers.data(p).persona);
        BOOT.command(p, "persona Red Kite");
        assertEquals("Red Kite", HvPlayers.data(p).persona);
        assertTrue(BOOT.command(p, "persona").getSuccesses().get(0).getString().contains("Red Kite"));
        // Once Holder switches to Wren, Blue Jay is free and Refused can take it.
        act(q, HvActionPayload.PERSONA, "Wren");
        act(p, HvActionPayload.PERSONA, "Blue Jay");
        assertEquals("Blue Jay", HvPlayers.data(p).persona);
        // After Holder logs out, "wren" is still refused as taken.
        BOOT.server.getPlayerList().remove(q);
        act(p, HvActionPayload.PERSONA, "wren");
        assertEquals("reawakening.hv.persona.err.taken", lastError(p));
    }

    /** Job 15: /reawakened side, persona, renown, fate and mission list answer and change what they name; operators only. */
    @Test
    void reawakenedCommand() {
        ServerPlayer op = BOOT.login("Opal");
        ServerPlayer t = BOOT.login("Target");
        // While Target has no side yet, adding renown reports one failure.
        assertEquals(1, BOOT.command(op, "reawakened renown add Target 10").getFailures().size());
        BOOT.command(op, "reawakening side Target villain");
        assertEquals(Faction.VILLAIN, HvPlayers.faction(t));
        // Setting 400 and then adding -50 leaves 350.
        BOOT.command(op, "reawakened renown set Target 400");
        BOOT.command(op, "reawakened renown add Target -50");
        assertEquals(350, HvPlayers.data(t).renown);
        assertTrue(BOOT.command(op, "reawakened renown get Target").getSuccesses().get(0).getString()
                .startsWith("Target: 350 renown"));
        BOOT.command(op, "reawakened persona Target set Grim Reeve");
        assertEquals("Grim Reeve", HvPlayers.data(t).persona);
        assertEquals(1, BOOT.command(op, "reawakened persona Target set x").getFailures().size());
        BOOT.command(op, "reawakened persona Target clear");
        assertEquals("", HvPlayers.data(t).persona);
        // Setting the side to none also resets renown to 0.
        BOOT.command(op, "reawakened side Target none");
        assertEquals(Faction.NONE, HvPlayers.faction(t));
        assertEquals(0, HvPlayers.data(t).renown);
        BOOT.command(op, "reawakened fate helm Target");
        assertTrue(t.getInventory().contains(new ItemStack(FateRegistry.HELM_OF_FATE.get())));
        BOOT.command(op, "reawakened fate bond Target");
        assertTrue(HelmBond.isFate(t));
        // A second bond on a player who is already bonded fails.
        assertEquals(1, BOOT.command(op, "reawakened fate bond Target").getFailures().size());
        BOOT.command(op, "reawakened fate release Target");
        assertFalse(HelmBond.isFate(t));
        // The mission list has five lines, and the first three name the story, hero and villain
        // missions.
        var list = BOOT.command(op, "reawakened mission list").getSuccesses().stream().map(c -> c.getString()).toList();
        assertEquals(5, list.size());
        assertTrue(list.get(0).startsWith("Story missions: ") && list.get(0).contains("ring_the_bell"), list.get(0));
        assertTrue(list.get(1).startsWith("Hero: ") && list.get(1).contains("bread") && !list.get(1).contains("tribute"));
        assertTrue(list.get(2).startsWith("Villain: ") && list.get(2).contains("tribute"));
        // At permission level 0, both the reawakened and reawakening roots fail to change the
        // side, but /persona still works for the player.
        t.setPermissionLevel(0);
        BOOT.command(t, "reawakened side Target hero");
        BOOT.command(t, "reawakening side Target hero");
        assertEquals(Faction.NONE, HvPlayers.faction(t));
        BOOT.command(t, "persona Low Tide");
        assertEquals("Low Tide", HvPlayers.data(t).persona);
    }
}
