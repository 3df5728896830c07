/*
 * Checks the shared combat rules and the Iron's Spells bridge on a booted test server, with a
 * freshly logged-in player in each test. Foes.allowed is set beside the engine's Harm.allowed to
 * show that Foes adds ownership and faction limits. Stamina.spend is read back through the
 * engine's power pool and its sync counter. IronsMana is checked through MagicData and the
 * SyncManaPacket log, and IronsHoly and IronsLightning through spell power attributes and a live
 * mob's health.
 */
package dev.taltenex.reawakening.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.combat.Stamina;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.HvPlayers;
import dev.taltenex.reawakening.magic.IronsHoly;
import dev.taltenex.reawakening.magic.IronsLightning;
import dev.taltenex.reawakening.magic.IronsMana;
import dev.taltenex.reawakening.omega.OmegaRegistry;
import dev.taltenex.reawakening.omega.ParademonEntity;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Shared combat rules (foes, stamina) and the Iron's Spells bridge (mana, spell power, spell damage). */
class CombatMagicTest {
    /**
     * Static, so all tests here share one booted server and level, which is why some of them reset
     * the power or faction they set.
     */
    private static final Example BOOT = Example.boot(false);

    /**
     * Creates the mob, places it at height 64 and adds it to the test level; callers pass distinct
     * x and z so entities from different tests stay apart.
     */
    private static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(BOOT.level);
        mob.setPos(x, 64, z);
        BOOT.level.addFreshEntity(mob);
        return mob;
    }

    /** Job 2: a caster spares his own minions, and a hero spares villagers, while a raider stays a foe. */
    @Test
    void foesSpareOwnMinionsAndFactionAllies() {
        ServerPlayer p = BOOT.login("Foe");
        // Built by hand rather than through spawn so the owner is set before the minion joins the
        // level.
        ParademonEntity minion = OmegaRegistry.PARADEMON.get().create(BOOT.level);
        minion.setOwner(p);
        minion.setPos(100, 64, 100);
        BOOT.level.addFreshEntity(minion);
        LivingEntity villager = spawn(EntityType.VILLAGER, 102, 100);
        LivingEntity raider = spawn(EntityType.VINDICATOR, 104, 100);
        // Ownership blocks harm both ways between the caster and his minion.
        assertFalse(Foes.allowed(p, minion));
        assertFalse(Foes.allowed(minion, p));
        assertTrue(Foes.allowed(p, villager));
        HvPlayers.data(p).faction = Faction.HERO;
        // As a hero, the engine's Harm.allowed still lets him hit the villager while Foes.allowed
        // refuses, so the faction rule lives in Foes alone.
        assertTrue(Harm.allowed(p, villager));
        assertFalse(Foes.allowed(p, villager));
        assertTrue(Foes.allowed(p, raider));
        assertFalse(Foes.allowed(p, p));
        HvPlayers.data(p).faction = Faction.NONE;
    }

    /** Job 2: Stamina.spend takes from the engine's pool and syncs it; a bar too low spends nothing. */
    @Test
    void staminaSpendsAndSyncsOrRefuses() {
        ServerPlayer p = BOOT.login("Spender");
        PowerService.setPower(p, "omega_force");
        float full = PowerService.resource(p).current(p);
        // Sync count before the spend, so exactly one sync can be demanded for the single
        // successful spend.
        int syncs = PowerService.syncCount(p);
        assertTrue(Stamina.spend(p, 30F));
        assertEquals(full - 30F, PowerService.resource(p).current(p), 1e-4);
        assertEquals(syncs + 1, PowerService.syncCount(p));
        // 1000 exceeds the pool, so the spend is refused, and the next line shows that nothing was
        // taken, not even part of it.
        assertFalse(Stamina.spend(p, 1000F));
        assertEquals(full - 30F, PowerService.resource(p).current(p), 1e-4);
        PowerService.setPower(p, null);
    }

    /** Job 3: mana spent, drained and given changes the player's mana and syncs it to the client. */
    @Test
    void manaChangesAndSyncs() {
        ServerPlayer p = BOOT.login("Mage");
        MagicData data = MagicData.getPlayerMagicData(p);
        data.setMana(50F);
        assertTrue(IronsMana.has(p, 50F));
        assertFalse(IronsMana.has(p, 51F));
        // Spending 60 of 50 fails and leaves the 50 untouched.
        assertFalse(IronsMana.spend(p, 60F));
        assertEquals(50F, IronsMana.current(p));
        assertTrue(IronsMana.spend(p, 20F));
        assertEquals(30F, IronsMana.current(p));
        // drain takes what is there and returns it: asking for 100 of 30 yields 30 and leaves 0.
        assertEquals(30F, IronsMana.drain(p, 100F));
        assertEquals(0F, IronsMana.current(p));
        IronsMana.give(p, 500F);
        assertEquals(IronsMana.max(p), IronsMana.current(p));
        // Mana values of every SyncManaPacket sent to the player, in order: 30, 0 and 100, one for
        // each successful change, so the has checks and the failed spend send none.
        var syncs = PacketDistributor.sentTo(p).stream().filter(SyncManaPacket.class::isInstance)
                .map(s -> ((SyncManaPacket) s).mana()).toList();
        assertEquals(java.util.List.of(30F, 0F, 100F), syncs);
        p.setGameMode(GameType.CREATIVE);
        // In creative mode a check and a spend of 1000 both pass, yet mana stays at 100.
        assertTrue(IronsMana.has(p, 1000F) && IronsMana.spend(p, 1000F));
        assertEquals(100F, IronsMana.current(p));
    }

    /** Job 3: holy and lightning power multiply with spell power, and a lightning spell hurts a foe as the caster. */
    @Test
    void spellPowerScalesAndLightningHurts() {
        ServerPlayer p = BOOT.login("Caster");
        p.getAttribute(AttributeRegistry.SPELL_POWER).addTransientModifier(new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("test", "power"), 0.5, AttributeModifier.Operation.ADD_VALUE));
        p.getAttribute(AttributeRegistry.HOLY_SPELL_POWER).setBaseValue(2.0);
        // 3.0 is the 2.0 holy power times a spell power of 1.5, so the result relies on spell
        // power starting at 1.0 before the added 0.5.
        assertEquals(3.0F, IronsHoly.power(p), 1e-5);
        LivingEntity target = spawn(EntityType.VINDICATOR, 120, 100);
        float before = target.getHealth();
        assertTrue(IronsLightning.hurt(p, target, 5F));
        assertEquals(before - 5F, target.getHealth(), 1e-4);
        // The hit is credited to the caster, so he becomes the target's last attacker.
        assertEquals(p, target.getLastHurtByMob());
    }
}
