package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Manipulate (slot 1): grip an armoured foe, hold it along the look, scroll, crush. */
class ManipulateTest {
    /**
     * One level is shared by all tests here. Wielders stand at x 0 and 40.
     */
    private static final Example BOOT = Example.boot(false);

    /** A villager (it stands still by itself) in iron helmet and chestplate, {@code ahead} along +x. */
    private static Villager armoured(ServerPlayer p, double ahead) {
        Villager foe = EntityType.VILLAGER.create(BOOT.level);
        foe.moveTo(p.getX() + ahead, 64, p.getZ(), 90F, 0F);
        BOOT.level.addFreshEntity(foe);
        foe.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        foe.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        return foe;
    }

    /** Job: the gripped foe is held along the look, scrolling moves it out, attack crushes and lets go. */
    @Test
    void gripHoldsScrollsAndCrushes() {
        // Level 3 is the lowest at which the grip is unlocked.
        ServerPlayer p = Magno.wielder(BOOT, "Grip", 3, 0, 10);
        Villager foe = armoured(p, 8);
        assertTrue(PowerService.pressAbility(p, 1));
        BOOT.tick(20);
        // The foe starts 8 blocks out and is pulled in to 5, within 0.6.
        assertEquals(p.getX() + 5, foe.getX(), 0.6, "held five blocks along the look");
        assertTrue(foe.getY() > 64.3, "lifted to eye level");
        // secondaryAction with 1 scrolls the hold outward; two scrolls take it from 5 to 8 blocks.
        assertTrue(PowerService.secondaryAction(p, 1));
        PowerService.secondaryAction(p, 1);
        BOOT.tick(20);
        assertEquals(p.getX() + 8, foe.getX(), 0.6, "two scrolls out: eight blocks");
        // secondaryAction with 0 is the crush: it hurts the foe, damages its armour and ends the
        // grip.
        PowerService.secondaryAction(p, 0);
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        assertTrue(foe.getItemBySlot(EquipmentSlot.CHEST).getDamageValue() > 0, "the armour is crushed");
        assertFalse(PowerService.power(p).ability(1).isActive(p), "the crush lets go");
    }

    /** Rules: a foe without metal armour cannot be gripped; the grip drops when the armour comes off; locked below level 3. */
    @Test
    void refusesUnarmouredFoesDropsStrippedOnesAndIsLockedEarly() {
        ServerPlayer p = Magno.wielder(BOOT, "Bare", 3, 40, 10);
        // A vindicator from Magno.foe wears no armour.
        Vindicator bare = Magno.foe(BOOT, p, 6);
        assertFalse(PowerService.pressAbility(p, 1));
        assertTrue(Magno.told(p).contains("awakened.magnokinesis.no_metal_target"));
        bare.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        assertFalse(PowerService.pressAbility(p, 1), "leather is no metal");
        bare.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        assertTrue(PowerService.pressAbility(p, 1));
        // Taking off its only metal piece drops the grip within one tick.
        bare.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        BOOT.tick(1);
        assertFalse(PowerService.power(p).ability(1).isActive(p));
        // The helmet goes back on so that the level-2 mastery is the only reason left to refuse.
        PowerService.data(p).setMasteryLevel(2);
        bare.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        assertFalse(PowerService.pressAbility(p, 1));
        assertTrue(Magno.told(p).contains("awakened.feedback.locked"));
    }
}
