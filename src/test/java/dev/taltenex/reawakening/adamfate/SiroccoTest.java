/*
 * Exercises Teth-Adam's slot 3 storm at mastery 6. The first test puts villagers in and beside the
 * storm's path, checks that it moves with his look, pulls, lifts, blinds and hurts them, that it
 * blocks slot 0 while up, and that a plume packet from the client speeds it, then ends it by hand.
 * The second hits the storm with his own slot-1 bolt to charge it, presses slot 3 again so it
 * collapses into a cape charge that hurts a nearby villager, and then finds slot 3 cooling down.
 */
package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.net.PlumePayload;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;
import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 7: Black Sirocco and its plume (slot 3). */
class SiroccoTest {
    private static final Example BOOT = Example.boot(false);

    private static ServerPlayer adam(String name, double x) {
        ServerPlayer p = Adams.adam(BOOT, name, x);
        data(p).setMasteryLevel(6);
        return p;
    }

    /** The storm follows his look, pulls, lifts, blinds and hurts foes; the plume rushes it; it holds the cape. */
    @Test
    void stormFollowsPullsAndGrinds() {
        ServerPlayer p = adam("Whirler", 0);
        // One villager in the path 7 blocks ahead, one off to the side at x 6, so pulling shows as
        // x falling below 6.
        Villager caught = Adams.mob(BOOT, EntityType.VILLAGER, 0, 7);
        Villager pulled = Adams.mob(BOOT, EntityType.VILLAGER, 6, 6);
        assertTrue(pressAbility(p, 3));
        SiroccoEntity storm = SiroccoEntity.of(p);
        // The storm starts 4 blocks ahead of him along z.
        assertEquals(4, storm.getZ(), 1e-6);
        BOOT.tick(20);
        assertTrue(storm.getZ() > 6.5, "follows the look");
        assertTrue(caught.hasEffect(MobEffects.BLINDNESS) && caught.getHealth() < caught.getMaxHealth());
        assertTrue(caught.getY() > 64.5, "lifted");
        assertTrue(pulled.getX() < 6, "pulled");
        assertFalse(pressAbility(p, 0));
        assertTrue(Adams.told(p, "cape_spent"));
        double z = storm.getZ();
        // The plume packet goes straight to the server handler; within 3 ticks the storm must gain
        // more than 3 blocks along z.
        PacketDistributor.receiveFromClient(p, new PlumePayload(true));
        BOOT.tick(3);
        assertTrue(storm.plume() && storm.getZ() > z + 3, "plume rushes");
        PacketDistributor.receiveFromClient(p, new PlumePayload(false));
        assertFalse(storm.plume());
        // After endNow the storm is given 20 ticks to be removed.
        storm.endNow();
        BOOT.tick(20);
        assertTrue(storm.isRemoved());
        assertFalse(CapeCharge.charged(p), "an uncharged storm gives no charge");
        caught.discard();
        pulled.discard();
    }

    /** A Wrath bolt on his storm charges it; pressed again it collapses into a cape charge and strikes foes; then it cools down. */
    @Test
    void boltChargesStormWhichChargesTheCape() {
        ServerPlayer p = adam("Stormcaller", 100);
        assertTrue(pressAbility(p, 3));
        SiroccoEntity storm = SiroccoEntity.of(p);
        assertTrue(pressAbility(p, 1));
        releaseAbility(p, 1);
        // Nine ticks is enough for the tapped bolt to reach the storm and charge it.
        BOOT.tick(9);
        assertTrue(storm.charged(), "struck by his bolt");
        // Spawned only once the storm is charged, 2 blocks from it along x, so any damage it shows
        // comes from the collapse.
        Villager near = Adams.mob(BOOT, EntityType.VILLAGER, storm.getX() + 2, storm.getZ());
        assertTrue(pressAbility(p, 3));
        BOOT.tick(2);
        assertTrue(CapeCharge.charged(p));
        assertTrue(near.getHealth() < near.getMaxHealth(), "the pour strikes");
        BOOT.tick(20);
        assertFalse(pressAbility(p, 3), "cooling down");
        // Clears the cape charge this test gave him before it ends.
        CapeCharge.clear(p);
        near.discard();
    }
}
