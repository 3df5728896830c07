package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenTier;
import dev.taltenex.reawakening.kraken.RigFlags;
import dev.taltenex.reawakening.kraken.net.KrakenPunchPayload;
import dev.taltenex.reawakening.kraken.net.KrakenSyncPayload;
import dev.taltenex.reawakening.npc.captain.CaptainType;
import dev.taltenex.reawakening.npc.kraken.KrakenNpcKit;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 5: the Kraken Frame NPC's moves against a ravager, as a watching player receives them, and its harness. */
class KrakenNpcTest {
    private static final Example BOOT = Example.boot(false);

    private static PoweredNpc frame(double x, int mastery) {
        return Npcs.spawn(BOOT, KrakenNpcKit.ID, x, 0.5, mastery);
    }

    private static Ravager ravager(double x, double z, boolean ai) {
        // Without AI the ravager stands still and stays a fixed target.
        Ravager r = Npcs.mob(BOOT, EntityType.RAVAGER, x, z);
        r.setNoAi(!ai);
        return r;
    }

    /** A creative player beside the fight, who tracks the frame. */
    private static ServerPlayer watcher(String name, double x) {
        ServerPlayer p = BOOT.login(name);
        p.setGameMode(GameType.CREATIVE);
        // Ten blocks off along x, close enough to track the frame.
        p.moveTo(x + 10, 64, 0.5);
        return p;
    }

    /** The rig states the watcher was sent for {@code npc}. */
    private static List<KrakenSyncPayload> rigs(ServerPlayer p, PoweredNpc npc) {
        // Keeps the rig states whose player field holds the frame's entity id.
        return PacketDistributor.sentTo(p).stream().filter(s -> s instanceof KrakenSyncPayload k && k.player() == npc.getId())
                .map(KrakenSyncPayload.class::cast).toList();
    }

    /** Punch: the punch is sent to the players tracking the frame, and the reach hit lands. */
    @Test
    void punchIsSentToWatchersAndLands() {
        PoweredNpc npc = frame(6000.5, 3);
        Ravager foe = ravager(6000.5, 3.5, false);
        ServerPlayer p = watcher("PunchWatcher", 6000.5);
        Npcs.until(BOOT, 60, "a punch", () -> "kraken_punch".equals(Npcs.running(npc)));
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(s -> s instanceof KrakenPunchPayload k
                && k.player() == npc.getId() && k.target() == foe.getId()), PacketDistributor.sentTo(p).toString());
        // A ravager starts at 100 health; mastery 3 wears IRON, so one punch deals 4 × its
        // strength.
        Npcs.until(BOOT, 4, "the punch to land", () -> foe.getHealth() < 100F);
        assertEquals(100F - 4F * KrakenTier.IRON.strength, foe.getHealth(), 0.01F);
    }

    /** Hammer chain: the hammer flag goes to watchers while the strikes land, and is cleared after. */
    @Test
    void hammerChainStrikes() {
        PoweredNpc npc = frame(6100.5, 5);
        Ravager foe = ravager(6100.5, 3.5, false);
        ServerPlayer p = watcher("HammerWatcher", 6100.5);
        Npcs.until(BOOT, 80, "a hammer chain", () -> "kraken_hammer".equals(Npcs.running(npc)));
        float hp = foe.getHealth();
        Npcs.until(BOOT, 40, "the chain to end", () -> !"kraken_hammer".equals(Npcs.running(npc)));
        // At least three gold-strength strikes, with 0.01 allowed for float error.
        assertTrue(hp - foe.getHealth() >= 3F * KrakenTier.GOLD.strength - 0.01F, hp + " -> " + foe.getHealth());
        List<KrakenSyncPayload> sent = rigs(p, npc);
        assertTrue(sent.stream().anyMatch(k -> RigFlags.has(k.flags(), RigFlags.HAMMER)), sent.toString());
        // The last state sent must have the hammer flag cleared.
        assertFalse(RigFlags.has(sent.get(sent.size() - 1).flags(), RigFlags.HAMMER));
    }

    /** Grab: the frame clamps the foe, holds it raised in front while hitting it, then lets it go. */
    @Test
    void grabHoldsTheFoeUpAndThrowsIt() {
        PoweredNpc npc = frame(6200.5, 6);
        // This ravager keeps its AI, unlike the others.
        Ravager foe = ravager(6200.5, 4.5, true);
        ServerPlayer p = watcher("GrabWatcher", 6200.5);
        Npcs.until(BOOT, 150, "a grab", () -> "kraken_grab".equals(Npcs.running(npc)));
        double lift = 0;
        // Runs while the grab lasts, keeping the foe's greatest height above the frame.
        while ("kraken_grab".equals(Npcs.running(npc))) {
            BOOT.tick(1);
            lift = Math.max(lift, foe.getY() - npc.getY());
        }
        assertTrue(lift > 1.5, "raised by " + lift);
        List<KrakenSyncPayload> sent = rigs(p, npc);
        assertTrue(sent.stream().anyMatch(k -> k.held() == foe.getId() && RigFlags.has(k.flags(), RigFlags.HOLDING)));
        // -1 in the last state sent means nothing is held any more.
        assertEquals(-1, sent.get(sent.size() - 1).held());
    }

    /** Whirl: with foes on both sides the frame spins, sweeping every one of them. */
    @Test
    void whirlSweepsEveryFoeAround() {
        PoweredNpc npc = frame(6300.5, 8);
        // Ravagers 2.5 blocks off on either side along x.
        Ravager left = ravager(6298.0, 2.5, false);
        Ravager right = ravager(6303.0, 2.5, false);
        ServerPlayer p = watcher("WhirlWatcher", 6300.5);
        Npcs.until(BOOT, 60, "a whirl", () -> "kraken_whirl".equals(Npcs.running(npc)));
        Npcs.until(BOOT, 70, "the whirl to end", () -> !"kraken_whirl".equals(Npcs.running(npc)));
        assertTrue(left.getHealth() < 100F - 4F * 2F * KrakenTier.EMERALD.strength, "left " + left.getHealth());
        assertTrue(right.getHealth() < 100F - 4F * 2F * KrakenTier.EMERALD.strength, "right " + right.getHealth());
        assertTrue(rigs(p, npc).stream().anyMatch(k -> RigFlags.has(k.flags(), RigFlags.WHIRL)));
    }

    /** The harness: a frame wears the tier its mastery gives; other NPCs wear none. */
    @Test
    void harnessTierFollowsMastery() {
        // Mastery 3, 5 and 10 give IRON, GOLD and NETHERITE, as the move tests at those masteries
        // assume.
        assertEquals(KrakenTier.IRON, KrakenGear.tier(frame(6400.5, 3)));
        assertEquals(KrakenTier.GOLD, KrakenGear.tier(frame(6402.5, 5)));
        assertEquals(KrakenTier.NETHERITE, KrakenGear.tier(frame(6404.5, 10)));
        assertTrue(KrakenGear.harness(Npcs.spawn(BOOT, CaptainType.KIT_ID, 6406.5, 0.5, 10)).isEmpty());
    }
}
