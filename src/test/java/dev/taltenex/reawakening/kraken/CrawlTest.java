/*
 * Tests the Kraken frame's crawl and vault. A client player is needed because the tests set
 * Minecraft.getInstance().player.input to press forward and jump. The helper gives the booted
 * player the frame power at mastery 30 and a harness, puts stone in front of him and turns the
 * crawl on. Vault requests travel as KrakenVaultPayload: sent packets are counted, and payloads
 * are also fed straight to the server to test its rules. The after-each hook releases the keys,
 * clears the power and ticks once, so the next test starts from a plain player.
 */
package dev.taltenex.reawakening.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.client.KrakenClientState;
import dev.taltenex.reawakening.kraken.net.KrakenVaultPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 3: Wall Crawl holds the wearer up at a stamina upkeep; the client climbs walls and vaults ledges. */
class CrawlTest {
    private static final Example BOOT = Example.boot(true);

    /** The client's player (Dev) crawling in front of a one-block step at (x, 64, 21). */
    private static ServerPlayer crawlerAtStep(int x) {
        // One shared player serves every test, so each test moves him to a fresh x.
        ServerPlayer p = BOOT.player();
        PowerService.setPower(p, KrakenFramePower.ID);
        PowerService.data(p).setMasteryLevel(30);
        Kraken.wear(p, Kraken.harness(1));
        // The stone sits at z 21 in the player's column; at z 20.69 with yaw 0, facing +z, he is
        // 0.31 from its face.
        BOOT.level.setBlockAndUpdate(new BlockPos(x, 64, 21), Blocks.STONE.defaultBlockState());
        p.moveTo(x + 0.5, 64, 20.69, 0F, 0F);
        // Slot 1 toggles the crawl, and two ticks pass before the tests read KrakenClientState.
        assertTrue(PowerService.pressAbility(p, 1));
        BOOT.tick(2);
        return p;
    }

    private static long vaultsSent(ServerPlayer p) {
        // Counts all vault payloads this player has sent so far; the count keeps growing across
        // tests, so only before and after values are compared.
        return PacketDistributor.sentFrom(p).stream().filter(KrakenVaultPayload.class::isInstance).count();
    }

    @AfterEach
    void reset() {
        Input input = Minecraft.getInstance().player.input;
        input.up = false;
        input.jumping = false;
        PowerService.setPower(BOOT.player(), null);
        BOOT.tick(1);
    }

    /** Crawl on: flight held, the client sees the flag; jump and forward at a ledge vault the wearer onto it. */
    @Test
    void crawlVaultsOntoALedge() {
        ServerPlayer p = crawlerAtStep(20);
        assertTrue(p.getAbilities().mayfly);
        assertTrue(RigFlags.has(KrakenClientState.flags(p.getId()), RigFlags.CRAWL));
        Input input = Minecraft.getInstance().player.input;
        long before = vaultsSent(p);
        input.up = true;
        input.jumping = true;
        // One tick with forward and jump held must send exactly one request and start the vault
        // with its animation.
        BOOT.tick(1);
        assertEquals(before + 1, vaultsSent(p));
        assertTrue(KrakenRig.peek(p).has(RigFlags.VAULT));
        assertEquals(KrakenVault.ANIMATION, PowerService.currentAnimation(p).id());
        input.jumping = false;
        // Fifteen ticks later the vault flag is off and the player stands at y 65, on top of the
        // step, past z 21.3.
        BOOT.tick(15);
        assertFalse(KrakenRig.peek(p).has(RigFlags.VAULT), "the server clock ends the vault");
        assertEquals(65.0, p.getY(), 0.01);
        assertTrue(p.getZ() > 21.3, "on the ledge: " + p.position());
    }

    /** Without jump the wearer climbs the wall instead of vaulting; off, flight goes. */
    @Test
    void noVaultWithoutJump() {
        ServerPlayer p = crawlerAtStep(30);
        Minecraft.getInstance().player.input.up = true;
        long before = vaultsSent(p);
        BOOT.tick(4);
        assertEquals(before, vaultsSent(p));
        assertFalse(KrakenRig.peek(p).has(RigFlags.VAULT));
        assertTrue(p.getY() > 64.1, "climbs: " + p.position());
        Minecraft.getInstance().player.input.up = false;
        assertTrue(PowerService.pressAbility(p, 1));
        assertFalse(p.getAbilities().mayfly);
    }

    /** The upkeep, charged each second, ends the crawl when stamina runs out; vault requests need the crawl and a near ledge. */
    @Test
    void upkeepAndVaultRequestRules() {
        ServerPlayer p = Kraken.wearer(BOOT, "Upkeep", 1, 40.5, 0.5);
        // Sent before the crawl is on, so it must be ignored; peek may still return null here.
        PacketDistributor.receiveFromClient(p, new KrakenVaultPayload(new Vector3f(40.5F, 65F, 1.5F), 10));
        assertTrue(KrakenRig.peek(p) == null || !KrakenRig.peek(p).has(RigFlags.VAULT), "no vault without the crawl");
        PowerService.pressAbility(p, 1);
        // The target lies nine blocks along z from the wearer at z 0.5.
        PacketDistributor.receiveFromClient(p, new KrakenVaultPayload(new Vector3f(40.5F, 65F, 9.5F), 10));
        assertFalse(KrakenRig.peek(p).has(RigFlags.VAULT), "a far ledge is refused");
        // A near target asking 500 ticks is stored as the current game time plus 30.
        PacketDistributor.receiveFromClient(p, new KrakenVaultPayload(new Vector3f(40.5F, 65F, 1.5F), 500));
        assertEquals(BOOT.level.getGameTime() + 30, KrakenRig.peek(p).vaultUntil, "clamped to 30 ticks");
        // Stamina is zeroed before each of 21 ticks, more than one 20-tick second, so a charge
        // meets empty stamina.
        for (int i = 0; i < 21; i++) {
            PowerService.data(p).setStamina(0F);
            BOOT.tick(1);
        }
        assertFalse(KrakenRig.peek(p).has(RigFlags.CRAWL));
        assertFalse(p.getAbilities().mayfly);
        // The last chat message the player got must be the no-stamina key.
        assertEquals("awakened.feedback.no_stamina", Kraken.key(p.receivedMessages.get(p.receivedMessages.size() - 1)));
    }
}
