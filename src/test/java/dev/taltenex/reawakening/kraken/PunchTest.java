/*
 * Tests the harness punch with a client present, reading payloads through PacketDistributor's sent
 * and received records and the client rig through KrakenClientState. The first test uses the
 * client's own player: wearing a harness widens its entity interaction range, a click on a mob
 * sends a punch carrying the mob's id, and a click on air alternates the arm. The second test
 * feeds swing payloads from a second server player to check the three-tick gap, the tier's reach
 * and the harness requirement.
 */
package dev.taltenex.reawakening.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.client.KrakenClientState;
import dev.taltenex.reawakening.kraken.net.KrakenPunchPayload;
import dev.taltenex.reawakening.kraken.net.KrakenSwingPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 7: any harness wearer punches with its arms and reaches farther. */
class PunchTest {
    /**
     * Built with the flag set to true; these tests call Minecraft.getInstance() and read the
     * client rig state.
     */
    private static final Example BOOT = Example.boot(true);

    private static List<KrakenPunchPayload> punches(ServerPlayer p) {
        return PacketDistributor.sentTo(p).stream().filter(KrakenPunchPayload.class::isInstance)
                .map(KrakenPunchPayload.class::cast).toList();
    }

    /**
     * Takes the newest punch sent to the player; it throws if none has been sent.
     */
    private static KrakenPunchPayload lastPunch(ServerPlayer p) {
        List<KrakenPunchPayload> all = punches(p);
        return all.get(all.size() - 1);
    }

    /** The client's wearer reaches a mob four blocks off, punches it with an arm, then swings at the air with the next. */
    @Test
    void wearerPunchesWithItsArms() {
        ServerPlayer p = BOOT.player();
        Kraken.wear(p, Kraken.harness(1));
        p.moveTo(50.5, 64, 0.5, 0F, 0F);
        // Ten ticks let the range update: tier 1 gives 4.5, which is 1.5 over the bare 3.0.
        BOOT.tick(10);
        assertEquals(4.5, p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        // At z 4.3 the mob is 3.8 blocks from the player at z 0.5. That is out of bare reach but
        // inside 4.5, and with no AI it stays put.
        Pillager mob = Kraken.mob(BOOT, 50.5, 4.3);
        mob.setNoAi(true);
        BOOT.tick(1);
        Minecraft.getInstance().click(true);
        assertTrue(mob.getHealth() < mob.getMaxHealth());
        KrakenPunchPayload hit = lastPunch(p);
        assertEquals(mob.getId(), hit.target());
        KrakenClientState.Rig rig = KrakenClientState.get(p.getId());
        assertEquals(mob.getId(), rig.punchTarget);
        // Yaw 180 faces away from the mob, so this click hits air. The client sends a swing, and
        // the punch comes back on the other arm (1 - arm) with target -1.
        p.setYRot(180F);
        BOOT.tick(1);
        Minecraft.getInstance().click(true);
        assertTrue(PacketDistributor.sentFrom(p).stream().anyMatch(KrakenSwingPayload.class::isInstance));
        assertEquals(new KrakenPunchPayload(p.getId(), 1 - hit.arm(), -1), lastPunch(p));
        assertEquals(-1, rig.punchTarget);
        assertEquals(1 - hit.arm(), rig.punchArm);
        // Taking the harness off and ticking again returns the range to the bare 3.0.
        Kraken.wear(p, ItemStack.EMPTY);
        BOOT.tick(10);
        assertEquals(3.0, p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
    }

    /** Another wearer's punch reaches this client; air swings closer than three ticks are dropped; reach grows by tier. */
    @Test
    void punchRules() {
        ServerPlayer other = Kraken.wearer(BOOT, "Boxer", 3, 52.5, 0.5);
        // Two swings in the same tick fall inside the three-tick gap, so only one punch is sent.
        PacketDistributor.receiveFromClient(other, KrakenSwingPayload.INSTANCE);
        PacketDistributor.receiveFromClient(other, KrakenSwingPayload.INSTANCE);
        assertEquals(1, punches(other).size());
        // The other wearer's punch is also sent to the client's player, and the client rig records
        // its arm.
        KrakenPunchPayload seen = punches(BOOT.player()).get(punches(BOOT.player()).size() - 1);
        assertEquals(other.getId(), seen.player());
        assertEquals(seen.arm(), KrakenClientState.get(other.getId()).punchArm);
        BOOT.tick(10);
        // Tier 3 adds 2.5 blocks of reach.
        assertEquals(3.0 + 2.5, other.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        Kraken.wear(other, ItemStack.EMPTY);
        // Three ticks clear the swing gap, so the refusal below comes from the missing harness,
        // not from timing.
        BOOT.tick(3);
        PacketDistributor.receiveFromClient(other, KrakenSwingPayload.INSTANCE);
        assertEquals(1, punches(other).size(), "no harness, no punch");
    }
}
