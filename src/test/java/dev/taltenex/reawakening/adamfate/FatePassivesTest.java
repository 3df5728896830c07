package dev.taltenex.reawakening.adamfate;

import static io.redspace.ironsspellbooks.api.registry.AttributeRegistry.*;
import static com.awakenedmod.awakened.core.PowerService.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fate.NabuStruggle;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;

import org.junit.jupiter.api.Test;

/** Job 12: Doctor Fate's passives, Foresight and Nabu's struggle. */
class FatePassivesTest {
    private static final Example BOOT = Example.boot(false);

    /** More mana, regeneration, spell and holy power, armour, flight and the helm kept on; replacing the power ends them. */
    @Test
    void passivesApplyAndEnd() {
        ServerPlayer p = Adams.hero(BOOT, "Kent", "doctor_fate", 0);
        // One second for the passives to be applied.
        BOOT.tick(20);
        assertEquals(200.0, p.getAttributeValue(MAX_MANA), 1e-6);
        // The regeneration bonus is measured over the base value, so only the +0.3 is checked.
        assertEquals(0.3, p.getAttributeValue(MANA_REGEN) - p.getAttribute(MANA_REGEN).getBaseValue(), 1e-6);
        assertEquals(1.15, p.getAttributeValue(SPELL_POWER), 1e-6);
        assertEquals(1.25, p.getAttributeValue(HOLY_SPELL_POWER), 1e-6);
        assertTrue(p.getAttributeValue(Attributes.ARMOR) >= 4.0);
        assertTrue(p.getAbilities().mayfly);
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).is(FateRegistry.HELM_OF_FATE.get()), "the helm put on");
        // Replacing the power must take off the modifiers and the flight.
        setPower(p, "omega_force");
        // Back to 100 once the +100 mana is gone.
        assertEquals(100.0, p.getAttributeValue(MAX_MANA), 1e-6);
        assertFalse(p.getAbilities().mayfly);
    }

    /** Losing the power in flight: the drop is graced until he lands. */
    @Test
    void releasedInFlightLandsUnhurt() {
        ServerPlayer p = Adams.hero(BOOT, "Faller", "doctor_fate", 300);
        p.getAbilities().flying = true;
        // 28 blocks above the ground at y 64: a fall that would hurt without the grace.
        p.moveTo(300, 92, 0);
        BOOT.tick(1);
        BOOT.command(BOOT.player(), "reawakened fate release Faller");
        // Waits at most 200 ticks to land, then 2 more so any fall damage has been applied.
        for (int i = 0; i < 200 && !p.onGround(); i++) BOOT.tick(1);
        BOOT.tick(2);
        assertEquals(p.getMaxHealth(), p.getHealth());
    }

    /** Once every 20 s the first hit from an entity is dodged; the next one lands; a blow from no entity is never dodged. */
    @Test
    void foresightDodgesOneHitInTwenty() {
        ServerPlayer p = Adams.hero(BOOT, "Seer", "doctor_fate", 100);
        Pillager foe = Adams.still(BOOT, EntityType.PILLAGER, 100, 3);
        float health = p.getHealth();
        p.hurt(p.damageSources().mobAttack(foe), 4F);
        assertEquals(health, p.getHealth(), "dodged");
        assertTrue(Adams.told(p, "foresight"));
        // One second later, well within the 20 s, the next hit is not dodged.
        BOOT.tick(20);
        p.hurt(p.damageSources().mobAttack(foe), 4F);
        assertTrue(p.getHealth() < health, "within 20 s it lands");
        p.setHealth(p.getMaxHealth());
        // 400 ticks is 20 s, so a dodge is ready again; a generic blow still lands because it
        // comes from no entity.
        BOOT.tick(400);
        p.hurt(p.damageSources().generic(), 3F);
        assertTrue(p.getHealth() < p.getMaxHealth(), "a blow from no entity lands");
        foe.discard();
    }

    /** A villain Fate is seized by Nabu now and then (within ten minutes): confused, slowed, and unable to cast. */
    @Test
    void villainIsSeizedAndCannotCast() {
        ServerPlayer p = Adams.hero(BOOT, "Villainous", "doctor_fate", 200);
        BOOT.command(BOOT.player(), "reawakened side Villainous villain");
        // 12000 ticks is ten minutes; the extra 100 give some slack.
        for (int i = 0; i < 12100 && !NabuStruggle.seized(p); i++) BOOT.tick(1);
        assertTrue(NabuStruggle.seized(p));
        assertTrue(p.hasEffect(MobEffects.CONFUSION) && p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // While seized, pressAbility refuses.
        assertFalse(pressAbility(p, 0));
        assertTrue(Adams.told(p, "fate.seized"));
    }
}
