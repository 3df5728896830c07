/*
 * Tests slot 4 at mastery 10. The first press spends 40 stamina on True Form for TrueForm.DURATION
 * ticks, then a 90 s cooldown follows. While the form is on, the same slot casts the Kneel
 * instead, and the Kneel is refused when no foe is within 14 blocks. Cooldown messages are matched
 * by translation key, with the ability id and seconds as arguments. The kneel test leaves True
 * Form running until it removes the power, and removing the power ends the form.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.boss.move.Kneel;
import dev.taltenex.reawakening.omega.net.JudgementPayload;
import dev.taltenex.reawakening.omega.trueform.TrueForm;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 9: True Form and the Omega Kneel (slot 4). */
class TrueFormTest {
    private static final Example BOOT = Example.boot(false);

    /** 40 stamina buys 30 s of a larger, stronger, tougher body, then a 90 s cooldown. */
    @Test
    void trueFormGrowsThenEnds() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Trueform", 10, 1900);
        BOOT.tick(1);
        // The values read after one tick are the baseline that True Form's bonuses are measured
        // from.
        double scale = p.getAttributeValue(Attributes.SCALE), attack = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float stamina = PowerService.resource(p).current(p);
        assertTrue(PowerService.pressAbility(p, 4));
        assertEquals(stamina - 40F, PowerService.resource(p).current(p), 0.01F);
        // 7/18 ≈ 0.389 more scale, which is 0.7 blocks of the 1.8-block player height.
        assertEquals(scale + 7.0 / 18, p.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals(attack + 4, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        // Armor is checked as an absolute 6, not as an addition.
        assertEquals(6, p.getAttributeValue(Attributes.ARMOR), 1e-6);
        float health = p.getHealth();
        p.hurt(p.damageSources().generic(), 10F);
        // 10 damage costs 6 health: 10 × 0.75 (the body's cut) × 0.8 (True Form).
        assertEquals(health - 10F * 0.75F * 0.8F, p.getHealth(), 1e-3);
        BOOT.tick(TrueForm.DURATION + 1);
        assertFalse(TrueForm.isOn(p));
        assertEquals(scale, p.getAttributeValue(Attributes.SCALE), 1e-6);
        // After DURATION + 1 ticks the form has ended and scale is back, and the next press
        // reports the 90-second cooldown.
        assertFalse(PowerService.pressAbility(p, 4));
        assertTrue(p.receivedMessageStrings().contains("awakened.reawakening.cooldown (ability.awakened.true_form, 90)"),
                p.receivedMessageStrings().toString());
        PowerService.setPower(p, null);
    }

    /** In True Form the key casts the Kneel: damage and a pin on foes within 14 blocks; one that moves draws the chain beam. */
    @Test
    void kneelPinsAndPunishesTheOneWhoMoves() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Kneeler", 10, 2000);
        assertTrue(PowerService.pressAbility(p, 4));
        float stamina = PowerService.resource(p).current(p);
        // In True Form, slot 4 casts the Kneel. With no mob in range it is refused with no_targets
        // and costs nothing, so the stamina read above is still the starting value.
        assertFalse(PowerService.pressAbility(p, 4));
        assertTrue(p.receivedMessageStrings().contains("awakened.omega.kneel.no_targets"));
        Pillager foe = OmegaTests.mob(BOOT, EntityType.PILLAGER, 2000, 6);
        // far stands at 20 blocks, beyond the 14-block reach; foe stands at 6, inside it.
        Pillager far = OmegaTests.mob(BOOT, EntityType.PILLAGER, 2000, 20);
        foe.setNoAi(true); // it stands still until the test moves it
        assertTrue(PowerService.pressAbility(p, 4));
        assertEquals(stamina - 25F, PowerService.resource(p).current(p), 0.01F);
        // The Kneel costs 25 stamina and deals 4 damage, and it pins the foe with slowness and
        // weakness.
        assertEquals(foe.getMaxHealth() - 4F, foe.getHealth(), 1e-3);
        assertTrue(Kneel.kneeling(foe) && foe.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && foe.hasEffect(MobEffects.WEAKNESS));
        assertFalse(Kneel.kneeling(far));
        BOOT.tick(20);
        float pinned = foe.getHealth();
        // After 20 ticks pinned, the foe is shifted 2 blocks sideways. Within 2 ticks the chain
        // beam must take more than 5 health, and a JudgementPayload naming the foe must be sent to
        // p.
        foe.moveTo(foe.getX() + 2, foe.getY(), foe.getZ());
        BOOT.tick(2);
        assertTrue(foe.getHealth() < pinned - 5F, "the chain beam burns the runaway: " + foe.getHealth());
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(x -> x instanceof JudgementPayload j
                && j.targets().contains(foe.getId())));
        // 120 ticks later the Kneel is still cooling down.
        BOOT.tick(120);
        assertFalse(PowerService.pressAbility(p, 4));
        assertTrue(p.receivedMessageStrings().stream().anyMatch(m -> m.startsWith("awakened.reawakening.cooldown (ability.awakened.omega_kneel")));
        foe.discard();
        far.discard();
        PowerService.setPower(p, null);
        assertFalse(TrueForm.isOn(p));
    }
}
