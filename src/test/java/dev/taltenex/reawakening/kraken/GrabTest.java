package dev.taltenex.reawakening.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 2: the grab reels in a mob or tears out a block, holds it, throws it, and stabs a held mob. */
class GrabTest {
    /**
     * Every test stands at its own x (100, 200, 300, 400) because the shared level keeps earlier
     * tests' mobs and blocks.
     */
    private static final Example BOOT = Example.boot(false);

    /**
     * Throws if the player has received no message yet.
     */
    private static String lastMessage(ServerPlayer p) {
        return Kraken.key(p.receivedMessages.get(p.receivedMessages.size() - 1));
    }

    /** A mob in the aim is reeled in, held at the harness, and thrown on release: it lands hurt by the gold chip's strength. */
    @Test
    void grabReelsInAMobAndThrowsIt() {
        ServerPlayer p = Kraken.wearer(BOOT, "Grabber", 2, 100.5, 0.5);
        // The mob is five blocks straight ahead, since the wearer faces +Z.
        Pillager mob = Kraken.mob(BOOT, 100.5, 5.5);
        assertTrue(PowerService.pressAbility(p, 0));
        BOOT.tick(10);
        assertTrue(mob.distanceTo(p) < 3.0, "reeled in: " + mob.position());
        assertTrue(KrakenRig.peek(p).has(RigFlags.HOLDING));
        PowerService.releaseAbility(p, 0);
        BOOT.tick(20);
        // 7 times gold's 1.35 strength, then passed through mastery scaling, as the power does.
        assertEquals(mob.getMaxHealth() - MasteryScaling.scaledDamage(7F * 1.35F, p, "kraken_grab"), mob.getHealth(), 0.01F);
        assertFalse(KrakenRig.peek(p).has(RigFlags.HOLDING));
    }

    /** The aimed block is torn out as a thrown block, held, and flung on release: it hits a mob by its hardness and drops as an item. */
    @Test
    void grabTearsOutABlockAndThrowsIt() {
        ServerPlayer p = Kraken.wearer(BOOT, "Tearer", 1, 200.5, 0.5);
        // A 40° pitch aims at the ground, so the block at (200, 63, 2) is the one torn out.
        p.setXRot(40F);
        Pillager mob = Kraken.mob(BOOT, 199.9, 7.5);
        assertTrue(PowerService.pressAbility(p, 0));
        // The block leaves the world on the press itself, before any tick.
        assertEquals(Blocks.AIR, BOOT.level.getBlockState(new BlockPos(200, 63, 2)).getBlock());
        ThrownBlockEntity block = BOOT.level.getEntitiesOfClass(ThrownBlockEntity.class, p.getBoundingBox().inflate(5)).get(0);
        assertEquals(Blocks.STONE, block.blockState().getBlock());
        // Levelling the view aims the throw at the mob further along +Z.
        p.setXRot(0F);
        BOOT.tick(8);
        assertEquals(ThrownBlockEntity.HELD, block.phase());
        PowerService.releaseAbility(p, 0);
        BOOT.tick(10);
        assertTrue(block.isRemoved());
        // Stone: hardness 1.5 adds 1.2 a point to the block's 6 (iron chip: strength 1).
        assertEquals(mob.getMaxHealth() - MasteryScaling.scaledDamage(6F + 1.5F * 1.2F, p, "kraken_grab"), mob.getHealth(), 0.01F);
        List<ItemEntity> drops = BOOT.level.getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(3));
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(Blocks.STONE.asItem())), drops.toString());
    }

    /** An attack on the held mob is routed to a stab: it costs stamina and lands a few ticks later. */
    @Test
    void attackWhileHoldingStabs() {
        ServerPlayer p = Kraken.wearer(BOOT, "Stabber", 1, 300.5, 0.5);
        Pillager mob = Kraken.mob(BOOT, 300.5, 4.5);
        PowerService.pressAbility(p, 0);
        BOOT.tick(5);
        float health = mob.getHealth();
        float stamina = PowerService.resource(p).current(p);
        p.attack(mob);
        // The stab costs about 2 stamina. The 0.2 tolerance covers any small change in stamina
        // between the reading and the check.
        assertEquals(stamina - 2F, PowerService.resource(p).current(p), 0.2F);
        assertTrue(KrakenRig.peek(p).has(RigFlags.FLURRY));
        assertEquals(health, mob.getHealth(), "the punch is replaced by the stab, which lands later");
        // The stab lands STAB_HIT ticks after the attack, and one extra tick lets the hit apply.
        BOOT.tick(GrabAbility.STAB_HIT + 1);
        assertTrue(mob.getHealth() < health);
        PowerService.releaseAbility(p, 0);
    }

    /** No harness, nothing in reach, and a hold past ten seconds that drops the mob without a throw. */
    @Test
    void grabRefusalsAndHoldLimit() {
        // Tier 0 means no harness is worn.
        ServerPlayer p = Kraken.wearer(BOOT, "Refused", 0, 400.5, 0.5);
        Kraken.mob(BOOT, 400.5, 4.5);
        assertFalse(PowerService.pressAbility(p, 0));
        assertEquals("awakened.kraken.no_harness", lastMessage(p));
        Kraken.wear(p, Kraken.harness(1));
        // Looking straight up finds nothing to grab.
        p.setXRot(-90F);
        assertFalse(PowerService.pressAbility(p, 0));
        assertEquals("awakened.kraken.nothing_to_grab", lastMessage(p));
        p.setXRot(0F);
        Pillager held = Kraken.mob(BOOT, 400.5, 3.5);
        assertTrue(PowerService.pressAbility(p, 0));
        // 205 ticks runs just past the ten-second hold limit of 200 ticks.
        BOOT.tick(205);
        GrabAbility grab = (GrabAbility) PowerService.power(p).ability(0);
        assertFalse(grab.isActive(p));
        assertFalse(KrakenRig.peek(p).has(RigFlags.HOLDING));
        BOOT.tick(20);
        assertEquals(held.getMaxHealth(), held.getHealth(), "dropped, not thrown");
    }
}
