package dev.taltenex.reawakening.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.client.KrakenClientState;
import dev.taltenex.reawakening.kraken.net.KrakenSyncPayload;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 8: the rig's state reaches the clients that watch it, and the client draws the arms and pack from it. */
class RigTest {
    private static final Example BOOT = Example.boot(true);

    /** The client's player (Dev) with the frame and a harness of the tier, at (x, 64, 0.5). */
    private static ServerPlayer dev(int tier, double x) {
        // This is the client's own player, so its arms are drawn in first person.
        ServerPlayer p = BOOT.player();
        PowerService.setPower(p, KrakenFramePower.ID);
        PowerService.data(p).setMasteryLevel(30);
        Kraken.wear(p, Kraken.harness(tier));
        p.moveTo(x, 64, 0.5, 0F, 0F);
        return p;
    }

    /**
     * Player ids are compared as ints.
     */
    private static List<KrakenSyncPayload> syncs(ServerPlayer to, Entity about) {
        return PacketDistributor.sentTo(to).stream().filter(KrakenSyncPayload.class::isInstance)
                .map(KrakenSyncPayload.class::cast).filter(s -> s.player() == about.getId()).toList();
    }

    /**
     * Counts draws of that texture's cutout render type, or 0 if it was never drawn. The counts
     * add up over the whole run, so tests compare against a baseline.
     */
    private static int drawn(String texture) {
        Map<RenderType, Integer> drawn = Minecraft.getInstance().renderBuffers().bufferSource().drawn();
        return drawn.getOrDefault(RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath(
                "reawakening", "textures/item/kraken/" + texture + ".png")), 0);
    }

    /**
     * The client's player is reused by every test, so its power is cleared after each one.
     */
    @AfterEach
    void reset() {
        PowerService.setPower(BOOT.player(), null);
        BOOT.tick(1);
    }

    /** The stilts flag reaches the client; a frame draws four arms for each wearer and the pack of a watched one; clearing empties the client rig. */
    @Test
    void rigSyncsAndArmsDraw() {
        ServerPlayer p = dev(2, 60.5);
        ServerPlayer octo = Kraken.wearer(BOOT, "Octo", 3, 61.5, 3.5);
        // Slot 3 sets the STILTS flag, which is the part of the rig these syncs are checked for.
        PowerService.pressAbility(p, 3);
        PowerService.pressAbility(octo, 3);
        // One tick carries the sync to the client.
        BOOT.tick(1);
        assertTrue(RigFlags.has(KrakenClientState.flags(p.getId()), RigFlags.STILTS));
        assertTrue(RigFlags.has(KrakenClientState.flags(octo.getId()), RigFlags.STILTS));
        // Baselines are taken because draw counts build up across tests and frames.
        int gold = drawn("arm_gold"), netherite = drawn("plate_netherite");
        Minecraft.getInstance().render(0, 0, 1F);
        assertTrue(drawn("arm_gold") > gold, "Dev's own arms, in first person");
        // Dev wears the gold tier, so a gold plate would be its own pack.
        assertEquals(0, drawn("plate_gold"), "a first-person wearer never sees its own pack");
        assertTrue(drawn("plate_netherite") > netherite, "Octo's pack");
        for (var tip : KrakenClientState.get(octo.getId()).tips) assertNotNull(tip);
        PowerService.setPower(p, null);
        // Checked without a tick: clearing the power empties the client rig straight away.
        assertEquals(0, KrakenClientState.flags(p.getId()));
        PowerService.setPower(octo, null);
    }

    /** A rig is only sent when it changes, resent after a dimension change, and sent to a player who starts watching. */
    @Test
    void rigResendRules() {
        ServerPlayer p = dev(1, 70.5);
        PowerService.pressAbility(p, 3);
        BOOT.tick(1);
        // Baseline of syncs sent so far.
        int sent = syncs(p, p).size();
        BOOT.tick(5);
        assertEquals(sent, syncs(p, p).size(), "nothing changed, nothing sent");
        // Creates a Nether level so the dimension change can be made.
        ServerLevel nether = BOOT.server.createLevel(Level.NETHER);
        p.teleportTo(nether, 70.5, 64, 0.5, 0F, 0F);
        BOOT.tick(1);
        // Exactly one resend, and no more.
        assertEquals(sent + 1, syncs(p, p).size(), "resent in the new dimension");
        // Back in the overworld, so the watcher who logs in next can see p.
        p.teleportTo(BOOT.level, 70.5, 64, 0.5, 0F, 0F);
        BOOT.tick(1);
        ServerPlayer watcher = BOOT.login("Watcher");
        // The first sync a new watcher receives already carries the full flag state.
        assertTrue(RigFlags.has(syncs(watcher, p).get(0).flags(), RigFlags.STILTS));
    }

    /** After a respawn the client still shows the rig the server keeps. */
    @Test
    void rigSurvivesRespawnOnTheClient() {
        ServerPlayer p = dev(1, 80.5);
        PowerService.pressAbility(p, 3);
        BOOT.tick(1);
        assertTrue(RigFlags.has(KrakenClientState.flags(p.getId()), RigFlags.STILTS));
        // Respawning yields a new player entity, so the harness is put on the fresh one.
        ServerPlayer fresh = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        Kraken.wear(fresh, Kraken.harness(1));
        BOOT.tick(2);
        // The server's rig flags carry over to the respawned player.
        assertTrue(KrakenRig.peek(fresh).has(RigFlags.STILTS));
        assertTrue(RigFlags.has(KrakenClientState.flags(fresh.getId()), RigFlags.STILTS));
    }

    /** Job 2 on the client: a torn-out block held by the wearer is drawn as that block. */
    @Test
    void heldBlockIsDrawn() {
        ServerPlayer p = dev(1, 90.5);
        // This is the block a 40° look from (90.5, 64, 0.5) tears out, as in the grab test.
        BOOT.level.setBlockAndUpdate(new BlockPos(90, 63, 2), Blocks.GOLD_BLOCK.defaultBlockState());
        p.setXRot(40F);
        assertTrue(PowerService.pressAbility(p, 0));
        BOOT.tick(4);
        int before = Minecraft.getInstance().getBlockRenderer().drawnCount(Blocks.GOLD_BLOCK.defaultBlockState());
        Minecraft.getInstance().render(0, 0, 0.5F);
        // One frame draws the held block exactly once.
        assertEquals(before + 1, Minecraft.getInstance().getBlockRenderer().drawnCount(Blocks.GOLD_BLOCK.defaultBlockState()));
        PowerService.releaseAbility(p, 0);
    }
}
