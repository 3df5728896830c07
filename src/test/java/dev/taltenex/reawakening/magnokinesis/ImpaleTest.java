/*
 * Each test holds ability slot 2 for some ticks, releases it, and finds the ImpaleSpikeEntity
 * raised within 30 blocks. After RISE_TICKS + 1 more ticks it checks the spike's place, charge and
 * height and the foe's health and motion. One iron ingot in the inventory lets the press go
 * through. Without metal the press is refused. The level 5 wielders stand at x 0, 40 and 80 in the
 * shared world.
 */
package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Impale (slot 2): hold to charge on a locked foe or the ground, release to raise the spike. */
class ImpaleTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Finds every impale spike within 30 blocks regardless of owner, so the second test tells its
     * ground spike apart from the earlier one by identity.
     */
    private static List<ImpaleSpikeEntity> spikesNear(ServerPlayer p) {
        return BOOT.level.getEntitiesOfClass(ImpaleSpikeEntity.class, p.getBoundingBox().inflate(30));
    }

    /** Job: a charged release raises a spike under the locked foe, which is hurt and thrown up. */
    @Test
    void chargedReleaseImpalesTheLockedFoe() {
        ServerPlayer p = Magno.wielder(BOOT, "Impaler", 5, 0, 10);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT));
        Vindicator foe = Magno.foe(BOOT, p, 7);
        assertTrue(PowerService.pressAbility(p, 2));
        // Sixty ticks of holding reach full charge, which the spike reports as exactly 1.
        BOOT.tick(60);
        PowerService.releaseAbility(p, 2);
        ImpaleSpikeEntity spike = spikesNear(p).get(0);
        assertEquals(foe.getX(), spike.getX(), 1e-6);
        assertEquals(1F, spike.charge());
        // RISE_TICKS + 1 ticks let the spike finish rising before the damage and lift are checked.
        BOOT.tick(ImpaleSpikeEntity.RISE_TICKS + 1);
        // A full charge takes more than 7.5 health from the foe.
        assertTrue(foe.getHealth() < foe.getMaxHealth() - 7.5F);
        assertTrue(foe.getDeltaMovement().y > 0 || foe.getY() > 64.1, "thrown up");
        BOOT.tick(60);
        assertTrue(spikesNear(p).isEmpty(), "it sinks and is gone");
    }

    /** Rules: damage and height grow with the charge; without a foe the ground run marks the ground; no metal refuses. */
    @Test
    void chargeScalesTheSpikeAndTheGroundCanBeTheMark() {
        ServerPlayer p = Magno.wielder(BOOT, "Quick", 5, 40, 10);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT));
        Vindicator foe = Magno.foe(BOOT, p, 7);
        PowerService.pressAbility(p, 2);
        // Two ticks of charge give a light hit: loss between 0 and 12 and a spike under 2 blocks
        // high.
        BOOT.tick(2);
        PowerService.releaseAbility(p, 2);
        ImpaleSpikeEntity weak = spikesNear(p).get(0);
        BOOT.tick(ImpaleSpikeEntity.RISE_TICKS + 1);
        float quickLoss = foe.getMaxHealth() - foe.getHealth();
        assertTrue(quickLoss > 0 && quickLoss < 12F, "a short charge hits lightly: " + quickLoss);
        assertTrue(weak.height() < 2.0);

        foe.discard();
        BOOT.tick(100);
        // A 35° downward pitch with no foe sends the ground run ahead; holding for TRAVEL_TICKS +
        // 2 lets it reach its mark before release.
        p.setXRot(35F);
        PowerService.pressAbility(p, 2);
        BOOT.tick(GroundRun.TRAVEL_TICKS + 2);
        PowerService.releaseAbility(p, 2);
        ImpaleSpikeEntity ground = spikesNear(p).stream().filter(s -> s != weak).findFirst().orElseThrow();
        // The spike sits at y 63.9, a tenth below the ground surface at 64, and more than 1.5
        // blocks ahead of the wielder.
        assertEquals(64 - 0.1, ground.getY(), 1e-6, "on the ground under the cursor");
        assertTrue(ground.getX() > p.getX() + 1.5);

        // This wielder gets no ingot, so the press is refused with the no_metal message.
        ServerPlayer empty = Magno.wielder(BOOT, "NoMetal", 5, 80, 10);
        assertFalse(PowerService.pressAbility(empty, 2));
        assertTrue(Magno.told(empty).contains("awakened.magnokinesis.no_metal"));
    }
}
