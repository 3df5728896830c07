/*
 * Tests the slot 3 summon. At mastery 9 each press opens one red BoomTubeEntity behind the caster
 * and adds three ParademonEntity owned by him, each with 1200 ticks to live. At mastery 10 a press
 * brings four, each with 2400 ticks. Orders reach the swarm through the same MinionOrderPayload
 * the thralls use. Cooldowns.clear between presses lets the cap be tested apart from the 45 s
 * cooldown.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.minion.MinionOrder;
import dev.taltenex.reawakening.omega.net.MinionOrderPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 8: the Parademon Swarm (slot 3). */
class SwarmTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Matches by owner UUID within 60 blocks, so parademons belonging to any other player are left
     * out of the count.
     */
    private static List<ParademonEntity> swarm(ServerPlayer p) {
        return BOOT.level.getEntitiesOfClass(ParademonEntity.class, p.getBoundingBox().inflate(60),
                d -> p.getUUID().equals(d.owner()));
    }

    /** A red ring opens behind the caster and three parademons fly out; they take the master's attack order and spare him. */
    @Test
    void swarmArrivesAndFightsForItsMaster() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Swarmer", 9, 1600);
        assertTrue(PowerService.pressAbility(p, 3));
        List<ParademonEntity> swarm = swarm(p);
        assertEquals(3, swarm.size());
        // Lower z than the caster means behind him, since he faces +z; 1200 ticks is 60 s.
        assertTrue(swarm.stream().allMatch(d -> d.getZ() < p.getZ() && d.ticksLeft() == 1200));
        List<BoomTubeEntity> rings = BOOT.level.getEntitiesOfClass(BoomTubeEntity.class, p.getBoundingBox().inflate(6));
        // Exactly one ring within 6 blocks: red style, and also behind the caster.
        assertTrue(rings.size() == 1 && rings.get(0).style() == BoomTubeEntity.RED && rings.get(0).getZ() < p.getZ());

        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1610, 10);
        // The foe stands 10 blocks east and 10 ahead. After the ATTACK order, all three parademons
        // must target it within 6 ticks.
        PacketDistributor.receiveFromClient(p, new MinionOrderPayload(MinionOrder.ATTACK.ordinal()));
        BOOT.tick(6);
        assertTrue(swarm.stream().allMatch(d -> d.getTarget() == foe));
        ParademonEntity one = swarm.get(0);
        float health = one.getHealth();
        // A player attack by the owner leaves his own parademon's health unchanged.
        one.hurt(p.damageSources().playerAttack(p), 6F);
        assertEquals(health, one.getHealth());
        foe.discard();
        PowerService.setPower(p, null);
        swarm.forEach(ParademonEntity::discard);
    }

    /** The cap by mastery dismisses the oldest, the 45 s cooldown refuses, lifetime grows with mastery and runs out. */
    @Test
    void capCooldownAndLifetime() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Hive", 9, 1700);
        assertTrue(PowerService.pressAbility(p, 3));
        List<ParademonEntity> first = swarm(p);
        BOOT.tick(1);
        // The cooldown is cleared so the second press succeeds: two waves of three make 6.
        Cooldowns.clear(p);
        assertTrue(PowerService.pressAbility(p, 3));
        assertEquals(6, swarm(p).size());
        Cooldowns.clear(p);
        // Stamina is refilled so that cost does not stop the third press.
        PowerService.data(p).setStamina(100F);
        assertTrue(PowerService.pressAbility(p, 3));
        assertEquals(6, swarm(p).size());
        // Still 6 after a third wave, and the whole first wave is removed: the oldest make room
        // under the mastery 9 cap.
        assertTrue(first.stream().allMatch(ParademonEntity::isRemoved), "the oldest dismissed");
        // Without a clear, the fourth press hits the cooldown.
        assertFalse(PowerService.pressAbility(p, 3));
        assertTrue(p.receivedMessageStrings().stream().anyMatch(m -> m.startsWith("awakened.reawakening.cooldown")));

        swarm(p).forEach(ParademonEntity::discard);
        PowerService.data(p).setMasteryLevel(10);
        Cooldowns.clear(p);
        assertTrue(PowerService.pressAbility(p, 3));
        assertEquals(4, swarm(p).size());
        assertTrue(swarm(p).stream().allMatch(d -> d.ticksLeft() == 2400));
        // Each parademon is left with 10 ticks of life (2400 − 2390); after 12 ticks none remain.
        swarm(p).forEach(d -> d.setLifetime(d.ticksLeft() - 2390));
        BOOT.tick(12);
        assertTrue(swarm(p).isEmpty(), "out of time");
    }

    /** A humanoid parademon winds up and dashes into its target, hurting it. */
    @Test
    void humanoidDashesAtItsTarget() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Dasher", 9, 1800);
        // Built by hand to force the HUMANOID variant, placed 4 blocks ahead of the owner while
        // the foe stands at 12.
        ParademonEntity demon = OmegaRegistry.PARADEMON.get().create(BOOT.level);
        demon.setVariant(ParademonVariant.HUMANOID);
        demon.setOwner(p);
        demon.moveTo(1800, 64, 4);
        BOOT.level.addFreshEntity(demon);
        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, 1800, 12);
        PacketDistributor.receiveFromClient(p, new MinionOrderPayload(MinionOrder.ATTACK.ordinal()));
        boolean dashed = false;
        // Up to 40 ticks, stopping at the first damage to the foe. dashed records whether any tick
        // saw the DASHING phase, because the phase may be over by the tick the foe is hurt.
        for (int i = 0; i < 40 && foe.getHealth() == foe.getMaxHealth(); i++) {
            BOOT.tick(1);
            dashed |= demon.dashPhase() == ParademonDash.DASHING;
        }
        assertTrue(dashed, "dashed");
        assertTrue(foe.getHealth() < foe.getMaxHealth(), "struck");
        foe.discard();
        demon.discard();
    }
}
