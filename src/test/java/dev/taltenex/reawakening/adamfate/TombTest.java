/*
 * Tests the slot-0 tomb ability: its hold and slam on an aimed foe, an early slam from a second
 * press, and refusals for a missing word or missing mana. All three tests share one booted world,
 * so each test uses its own x (0, 100, 200, 300). The tombs helper searches around that same x, so
 * one test's tombs and foes stay out of another's search.
 */
package dev.taltenex.reawakening.adamfate;

import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.adam.bolt.MagicBoltEntity;
import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.tomb.TombEntity;
import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 4: Tomb of Sand (slot 0). */
class TombTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * The box spans x ± 10, heights 50 to 80 and z from -10 to 20, which covers the floor at 64
     * and foes placed six blocks ahead along z.
     */
    private static List<TombEntity> tombs(double x) {
        return BOOT.level.getEntitiesOfClass(TombEntity.class, new AABB(x - 10, 50, -10, x + 10, 80, 20));
    }

    /** A tomb at the aimed foe holds it (slowness, grinding, blindness), slams it up at its end, then cools down. */
    @Test
    void tombHoldsThenSlams() {
        ServerPlayer p = Adams.adam(BOOT, "Entomber", 0);
        Villager foe = Adams.mob(BOOT, EntityType.VILLAGER, 1.5, 6);
        p.setXRot(15F); // aims at the ground beside the foe, 6 blocks ahead
        assertTrue(pressAbility(p, 0));
        TombEntity tomb = tombs(0).get(0);
        // The tomb lands within 0.3 of the foe's z and exactly on the floor height.
        assertEquals(6, tomb.getZ(), 0.3);
        assertEquals(64, tomb.getY(), 1e-6);
        BOOT.tick(14);
        assertTrue(foe.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(foe.getX() < 1.5, "pulled to the centre");
        // Together with the earlier 14, this makes 60 ticks: by then blindness is on and grinding
        // has cost health, but no slam has happened yet.
        BOOT.tick(46);
        assertTrue(foe.hasEffect(MobEffects.BLINDNESS));
        float held = foe.getHealth();
        assertTrue(held < foe.getMaxHealth(), "ground");
        // The slam comes within three more ticks, 63 in all.
        BOOT.tick(3);
        assertTrue(tomb.slammedAt() > 0);
        assertTrue(foe.getHealth() <= held - 4.9F, "slammed (6, less the grind still in hurt time)");
        assertTrue(foe.getY() > 64.5, "thrown up");
        BOOT.tick(30);
        assertTrue(tomb.isRemoved());
        // Thirty ticks after the slam the tomb is gone, yet the slot still refuses a press.
        assertFalse(pressAbility(p, 0), "cooling down");
        foe.discard();
    }

    /** A second press slams early; with a charged cape the slam is lightning with sky bolts. */
    @Test
    void secondPressSlamsChargedWithLightning() {
        ServerPlayer p = Adams.adam(BOOT, "Stormsand", 100);
        Pillager foe = Adams.still(BOOT, EntityType.PILLAGER, 100, 6);
        CapeCharge.give(p);
        assertTrue(pressAbility(p, 0));
        // The second press comes 13 ticks in, well before the timed slam at about 60, so any slam
        // seen now is the early one.
        BOOT.tick(13);
        float before = foe.getHealth();
        pressAbility(p, 0);
        assertTrue(tombs(100).get(0).slammedAt() > 0);
        // The threshold of 9.5 sits just under 6 × 1.6 = 9.6, which leaves room for float
        // rounding.
        assertTrue(foe.getHealth() <= before - 9.5F, "6 x 1.6");
        assertFalse(BOOT.level.getEntitiesOfClass(MagicBoltEntity.class, new AABB(90, 50, -10, 110, 80, 20)).isEmpty());
        // The charge is cleared so it does not carry into other uses of this player.
        CapeCharge.clear(p);
        foe.discard();
    }

    /** Adam's skills refuse before the word, and without the mana they cost. */
    @Test
    void skillsNeedTheWordAndMana() {
        // This hero has the black_adam power but has not said the word, so the press fails and
        // sends the need_word message.
        ServerPlayer p = Adams.hero(BOOT, "Unspoken", "black_adam", 200);
        assertFalse(pressAbility(p, 0));
        assertTrue(Adams.told(p, "need_word"));
        assertTrue(tombs(200).isEmpty());
        ServerPlayer q = Adams.adam(BOOT, "Drained", 300);
        // Mastery 10 is set so that empty mana is the only reason slot 1 can refuse.
        data(q).setMasteryLevel(10);
        io.redspace.ironsspellbooks.api.magic.MagicData.getPlayerMagicData(q).setMana(0F);
        assertFalse(pressAbility(q, 1));
        assertTrue(Adams.told(q, "no_mana"));
    }
}
