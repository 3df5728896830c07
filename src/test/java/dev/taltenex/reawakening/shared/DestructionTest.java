/*
 * Tests the /destruction command through the boot's command runner. It reads back
 * Destruction.isOn, the player's own switch, and Destruction.allowed, which also depends on the
 * mob griefing game rule.
 */
package dev.taltenex.reawakening.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.destruction.Destruction;
import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

/** {@code /destruction}: the per-player switch that block-breaking abilities read. */
class DestructionTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Turns command feedback into translation keys; the cast expects every success message to be a
     * MutableComponent.
     */
    private static List<String> keys(List<Component> texts) {
        return texts.stream().map(t -> ((MutableComponent) t).getKey()).toList();
    }

    /** Job 4: on by default; /destruction off and on set it, no argument toggles, and it survives death. */
    @Test
    void commandSetsTogglesAndKeepsOnDeath() {
        ServerPlayer p = BOOT.login("Wrecker");
        assertTrue(Destruction.isOn(p) && Destruction.allowed(p));
        CommandSourceStack off = BOOT.command(p, "destruction off");
        assertEquals(List.of("reawakening.destruction.off"), keys(off.getSuccesses()));
        assertFalse(Destruction.isOn(p));
        assertFalse(Destruction.allowed(p));
        // With no argument the command toggles, here from off back to on.
        assertEquals(List.of("reawakening.destruction.on"), keys(BOOT.command(p, "destruction").getSuccesses()));
        assertTrue(Destruction.isOn(p));
        BOOT.command(p, "destruction off");
        // Respawn as after a death: the new player object still reads off, so the switch carries
        // over.
        ServerPlayer reborn = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertFalse(Destruction.isOn(reborn));
        // Switched back on so this player is left at the default.
        BOOT.command(reborn, "destruction on");
    }

    /** Job 4: with mob griefing off, switching on warns and abilities still may not destroy. */
    @Test
    void griefingRuleForbidsDestruction() {
        ServerPlayer p = BOOT.login("Builder");
        GameRules.BooleanValue rule = BOOT.server.getGameRules().getRule(GameRules.RULE_MOBGRIEFING);
        // Mob griefing is turned off; the finally block turns it back on even if an assertion
        // fails, since later tests share the server.
        rule.set(false, BOOT.server);
        try {
            CommandSourceStack on = BOOT.command(p, "destruction on");
            // Switching on gives two messages in order, the on notice and then the griefing
            // warning, while switching off gives only its own.
            assertEquals(List.of("reawakening.destruction.on", "reawakening.destruction.no_griefing"), keys(on.getSuccesses()));
            assertTrue(Destruction.isOn(p));
            assertFalse(Destruction.allowed(p));
            assertEquals(List.of("reawakening.destruction.off"), keys(BOOT.command(p, "destruction off").getSuccesses()));
        } finally {
            rule.set(true, BOOT.server);
        }
    }
}
