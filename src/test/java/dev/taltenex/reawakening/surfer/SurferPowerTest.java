package dev.taltenex.reawakening.surfer;

import static dev.taltenex.reawakening.surfer.Surfers.sent;
import static dev.taltenex.reawakening.surfer.Surfers.surfer;
import static dev.taltenex.reawakening.surfer.Surfers.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.PowerProgress;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.surfer.blade.CosmicSlashEntity;
import dev.taltenex.reawakening.surfer.board.BeamPayload;
import dev.taltenex.reawakening.surfer.board.SurfPayload;
import dev.taltenex.reawakening.surfer.mode.SurferMode;
import dev.taltenex.reawakening.surfer.mode.SurferModes;
import dev.taltenex.reawakening.surfer.net.SurferModePayload;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Silver Surfer's lifecycle, card, morph and slot dispatch. */
class SurferPowerTest {
    /**
     * One booted example serves every test, so each test logs in its own named player at its own x
     * (0 to 200) to keep payloads, cooldowns and nearby entities apart.
     */
    private static final Example BOOT = Example.boot(false);

    /**
     * The newest mode payload this player got; List.get(-1) throws if none was sent.
     */
    private static SurferModePayload lastMode(ServerPlayer p) {
        List<SurferModePayload> modes = sent(p, SurferModePayload.class);
        return modes.get(modes.size() - 1);
    }

    /** Job 1: the passive tick registers the mode and grants flight; replacing the power stops skills, clears both. */
    @Test
    void passiveTickRegistersThenReplaceTearsDown() {
        ServerPlayer p = surfer(BOOT, "Life", 0, 0);
        assertTrue(SurferModes.known(p));
        assertTrue(p.getAbilities().mayfly);
        // The beam is left held so that the teardown below has to switch it off: the last
        // BeamPayload must be inactive.
        PowerService.pressAbility(p, 1); // Cosmic Beams held
        PowerService.setPower(p, null);
        assertFalse(sent(p, BeamPayload.class).get(sent(p, BeamPayload.class).size() - 1).active());
        assertFalse(SurferModes.known(p));
        assertEquals(SurferModePayload.NONE, lastMode(p).mode());
        assertFalse(p.getAbilities().mayfly);
    }

    /** Job 1: respawn resyncs the kept mode and resets the flight; logout revokes flight, a new login resyncs. */
    @Test
    void respawnAndLoginResync() {
        ServerPlayer p = surfer(BOOT, "Relog", 40, 0);
        Surfers.blade(BOOT, p);
        // Flying for one tick makes the board payload report stage 1; after the respawn it must be
        // back at 0.
        p.getAbilities().flying = true;
        BOOT.tick(1);
        assertEquals(1, sent(p, SurfPayload.class).get(sent(p, SurfPayload.class).size() - 1).stage());
        // Respawn gives a new player object, so payloads and abilities are read from fresh from
        // here on.
        ServerPlayer fresh = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertEquals(SurferMode.BLADE.ordinal(), lastMode(fresh).mode());
        assertEquals(0, sent(fresh, SurfPayload.class).get(sent(fresh, SurfPayload.class).size() - 1).stage());
        BOOT.tick(1);
        BOOT.server.getPlayerList().remove(fresh);
        assertFalse(fresh.getAbilities().mayfly);
        ServerPlayer back = BOOT.login("Relog");
        // A new login comes back in board form, unlike the respawn, which keeps blade.
        assertEquals(SurferMode.BOARD.ordinal(), lastMode(back).mode());
        BOOT.server.getPlayerList().remove(back);
    }

    /** Job 1: the card shows flight and board as open once mastery is reached. */
    @Test
    void cardShowsFlightStats() {
        ServerPlayer p = surfer(BOOT, "Card", 80, 0);
        // The second argument is the mastery level: 3 gives the flight_v key at stat 0, and -1
        // gives the flight_at key at stat 1.
        PowerProgress card = PowerRegistry.get(SilverSurferPower.ID).progress(p, 3);
        assertEquals("awakened.surfer.progress.flight_v", ((MutableComponent) card.stats().get(0).value()).getKey());
        PowerProgress closed = PowerRegistry.get(SilverSurferPower.ID).progress(p, -1);
        assertEquals("awakened.surfer.progress.flight_at", ((MutableComponent) closed.stats().get(1).value()).getKey());
    }

    /** Job 2: the morph swaps the form, stops the held skill, tells the player and a watcher, then cools down. */
    @Test
    void morphSwapsFormAndCoolsDown() {
        ServerPlayer p = surfer(BOOT, "Morph", 120, 0);
        ServerPlayer watcher = BOOT.login("MorphWatch");
        // The watcher stands 4 blocks away and must get the same mode payload as the surfer.
        watcher.teleportTo(124, 64, 0);
        PowerService.pressAbility(p, 1);
        assertTrue(PowerService.pressAbility(p, 0));
        assertEquals(SurferMode.BLADE, SurferModes.of(p));
        assertFalse(sent(p, BeamPayload.class).get(sent(p, BeamPayload.class).size() - 1).active());
        // Mode 1 is blade, as the assertion above shows.
        assertEquals(new SurferModePayload(p.getId(), 1), lastMode(p));
        assertEquals(new SurferModePayload(p.getId(), 1), lastMode(watcher));
        // A second press at once is refused with the cooldown message; 20 ticks later the morph
        // works again and turns back to board.
        assertFalse(PowerService.pressAbility(p, 0));
        assertTrue(told(p, "awakened.reawakening.cooldown"));
        BOOT.tick(20);
        assertTrue(PowerService.pressAbility(p, 0));
        assertEquals(SurferMode.BOARD, SurferModes.of(p));
    }

    /** Job 2: the refusal names the form the server holds, with no client mirror (a dedicated server). */
    @Test
    void morphRefusalNamesTheServerForm() {
        ServerPlayer p = surfer(BOOT, "MorphName", 200, 0);
        PowerService.pressAbility(p, 0);
        assertFalse(PowerService.pressAbility(p, 0));
        // The refusal must be the newest message; its first argument holds the form's name key.
        MutableComponent refusal = (MutableComponent) p.receivedMessages.get(p.receivedMessages.size() - 1);
        assertEquals("ability.awakened.surfer_morph_board", ((MutableComponent) refusal.getArgs()[0]).getKey());
    }

    /** Job 3: each slot runs the current form's skill, charges its cost and gates its own cooldown. */
    @Test
    void slotDispatchesByFormWithOwnCooldowns() {
        ServerPlayer p = surfer(BOOT, "Slots", 160, 0);
        float before = PowerService.resource(p).current(p);
        assertTrue(PowerService.pressAbility(p, 1)); // Cosmic Beams on
        // Switching Cosmic Beams on costs 6 resource; 1e-3 allows for float rounding.
        assertEquals(6f, before - PowerService.resource(p).current(p), 1e-3);
        BOOT.tick(1);
        PowerService.pressAbility(p, 1); // and off
        BOOT.tick(1);
        // After on, a tick, off and a tick, more than 50 ticks of the beam cooldown remain.
        assertTrue(Cooldowns.remaining(p, "cosmic_beams") > 50);
        assertFalse(PowerService.pressAbility(p, 1));
        assertTrue(told(p, "awakened.reawakening.cooldown"));
        Surfers.blade(BOOT, p);
        before = PowerService.resource(p).current(p);
        assertTrue(PowerService.pressAbility(p, 1)); // Cosmic Rays: its own cooldown, its own cost
        // Cosmic Rays costs 8 and has its own cooldown, so the beam cooldown does not block it.
        assertEquals(8f, before - PowerService.resource(p).current(p), 1e-3);
        // The box spans x 150 to 170 around this surfer at 160, which leaves out the players of
        // other tests at 120 and 200.
        assertEquals(1, BOOT.level.getEntitiesOfClass(CosmicSlashEntity.class, new AABB(150, 60, -10, 170, 70, 10)).size());
        assertFalse(PowerService.pressAbility(p, 1));
        // Exactly 12 because no tick passed since the press.
        assertEquals(12, Cooldowns.remaining(p, "cosmic_rays"));
    }
}
