/*
 * Drives the Rail Shot ability end to end on one shared booted game: each test builds a wielder,
 * stocks metal, presses, holds or releases slot 0 through PowerService, advances time with
 * BOOT.tick and checks spikes, inventory, health, stamina and messages. Spike gathering is checked
 * against a 15-tick rhythm, with the first spike drawn on the press itself. The tests pass
 * different arguments to Magno.wielder, and most of them clear the power with setPower(p, null) at
 * the end.
 */
package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchContents;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchGear;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** Rail Shot (slot 0) and the sneak recall, pressed, held and released through the engine. */
class RailShotTest {
    /**
     * One boot shared by every test in the class, so blocks, entities and players left by one test
     * are still there for the later tests.
     */
    private static final Example BOOT = Example.boot(false);

    /** Job: held, spikes gather one per 15 ticks up to the ore cap; released, the volley hits and flies home. */
    @Test
    void heldSpikesGatherThenTheVolleyHitsAndComesHome() {
        // The "ore cap 3 at level 1" message below ties the second argument to the level that sets
        // how many spikes may be held.
        ServerPlayer p = Magno.wielder(BOOT, "Rail", 1, 0, 10);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 5));
        Vindicator foe = Magno.foe(BOOT, p, 8);
        assertTrue(PowerService.pressAbility(p, 0));
        // Spikes come at ticks 0, 15 and 30, so 50 ticks reach the cap of 3; a fourth would be due
        // at 45 but the cap stops it.
        BOOT.tick(50);
        assertEquals(3, Magno.spikes(BOOT, p).size(), "ore cap 3 at level 1");
        assertTrue(Magno.spikes(BOOT, p).stream().allMatch(RailSpikeEntity::orbiting));
        // Three spikes drawn from five ingots leave 5 - 3 = 2.
        assertEquals(2, p.getInventory().countItem(Items.IRON_INGOT));
        PowerService.releaseAbility(p, 0);
        // Sixty ticks are long enough for the volley to strike the foe placed 8 away and for every
        // spike to return and be removed.
        BOOT.tick(60);
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        assertTrue(Magno.spikes(BOOT, p).isEmpty());
        assertEquals(5, p.getInventory().countItem(Items.IRON_INGOT), "each spike paid its ingot back");
    }

    /** Job: metal comes from ore, then the worn pouch, the off hand, the pack, then metal blocks. */
    @Test
    void metalIsDrawnFromOrePouchOffHandPackThenBlocks() {
        ServerPlayer p = Magno.wielder(BOOT, "Source", 9, 40, 10);
        BlockPos ore = new BlockPos(43, 64, 13), block = new BlockPos(37, 64, 7);
        BOOT.level.setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        BOOT.level.setBlockAndUpdate(block, Blocks.GOLD_BLOCK.defaultBlockState());
        ItemStack pouch = new ItemStack(PouchRegistry.INGOT_POUCH.get());
        PouchContents.insert(pouch, new ItemStack(Items.GOLD_INGOT));
        // Puts the pouch into the first stack of the Curios slot named by PouchGear.SLOT, so it
        // counts as worn and not as an item in the pack.
        CuriosApi.getCuriosInventory(p).orElseThrow().getStacksHandler(PouchGear.SLOT).orElseThrow()
                .getStacks().setStackInSlot(0, pouch);
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.COPPER_INGOT));
        p.getInventory().add(new ItemStack(Items.NETHERITE_INGOT));
        BOOT.tick(10); // the field reading is cached for ten ticks

        // The press draws the first metal at once, so the ore check follows with no tick in
        // between.
        PowerService.pressAbility(p, 0);
        assertTrue(BOOT.level.getBlockState(ore).isAir(), "first from the ore");
        BOOT.tick(15);
        assertTrue(PouchContents.read(pouch).stream().allMatch(ItemStack::isEmpty), "then the pouch");
        BOOT.tick(15);
        assertTrue(p.getOffhandItem().isEmpty(), "then the off hand");
        BOOT.tick(15);
        assertEquals(0, p.getInventory().countItem(Items.NETHERITE_INGOT), "then the pack");
        // The pack still held metal on the previous draw, so the gold block must survive until the
        // next 15-tick draw.
        assertFalse(BOOT.level.getBlockState(block).isAir());
        BOOT.tick(15);
        assertTrue(BOOT.level.getBlockState(block).isAir(), "then a metal block");
        List<MetalKind> kinds = Magno.spikes(BOOT, p).stream().map(RailSpikeEntity::kind).sorted().toList();
        // Five draws give ore iron, pouch gold, off-hand copper, pack netherite and block gold,
        // sorted into enum order.
        assertEquals(List.of(MetalKind.COPPER, MetalKind.GOLD, MetalKind.GOLD, MetalKind.IRON, MetalKind.NETHERITE), kinds);
        PowerService.setPower(p, null);
    }

    /** Job: nine spikes of one metal fuse into a heavy spike, which shatters on impact into nine homing shards. */
    @Test
    void nineSpikesFuseIntoAHeavySpikeThatShattersIntoNineShards() {
        ServerPlayer p = Magno.wielder(BOOT, "Heavy", 7, 80, 10);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 9));
        Vindicator foe = Magno.foe(BOOT, p, 8);
        PowerService.pressAbility(p, 0);
        // Nine ingots give spikes at ticks 0, 15, ..., 120, so by tick 130 all nine are out and
        // have fused into the single heavy spike.
        BOOT.tick(130);
        List<RailSpikeEntity> held = Magno.spikes(BOOT, p);
        assertEquals(1, held.size());
        assertTrue(held.get(0).isHeavy());
        PowerService.releaseAbility(p, 0);
        BOOT.tick(8);
        assertTrue(foe.isDeadOrDying(), "a heavy spike hits nine times as hard");
        assertEquals(9, Magno.spikes(BOOT, p).stream().filter(s -> !s.isHeavy()).count(), "nine shards");
        BOOT.tick(60);
        // Every shard returns its share, bringing back all nine ingots.
        assertEquals(9, p.getInventory().countItem(Items.IRON_INGOT));
    }

    /** Rule: a pile that lost a spike while it merged stays full, and holding on costs no spike stamina for it. */
    @Test
    void aFullPileCostsNoSpikeStamina() {
        ServerPlayer p = Magno.wielder(BOOT, "Short", 7, 240, 70);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 10));
        PowerService.pressAbility(p, 0);
        // Nine spikes are out at tick 120, and the extra tick lets them fuse before one is removed
        // on the next line.
        BOOT.tick(121);
        Magno.spikes(BOOT, p).get(0).discard();
        BOOT.tick(10);
        // Stamina is set just before the next 15-tick draw window, so any charge for a spike would
        // leave the reading below the expected value.
        PowerService.data(p).setStamina(10);
        BOOT.tick(15);
        assertEquals(17.5F, PowerService.data(p).stamina(), 0.01F);
        PowerService.setPower(p, null);
    }

    /** Job: a sneak press calls loose spikes home, also early in a new life. */
    @Test
    void sneakRecallsLooseSpikes() {
        ServerPlayer p = Magno.wielder(BOOT, "Recall", 0, 120, 10);
        // A pitch of -90 faces straight up, which sends the released spike high above the player
        // and out of the foe's way.
        p.setXRot(-90F);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT));
        PowerService.pressAbility(p, 0);
        PowerService.releaseAbility(p, 0);
        BOOT.tick(20);
        RailSpikeEntity spike = Magno.spikes(BOOT, p).get(0);
        assertTrue(spike.getY() > 100, "fired straight up");
        p.setShiftKeyDown(true);
        BOOT.tick(100);
        assertFalse(spike.isAlive());
        assertEquals(1, p.getInventory().countItem(Items.IRON_INGOT));
        assertTrue(Magno.told(p).contains("awakened.magnokinesis.recalled"));
        // Letting go of sneak and pressing it again makes a new sneak press just before death, so
        // the recall after respawn cannot depend on a press left over from the old life.
        p.setShiftKeyDown(false);
        BOOT.tick(1);
        p.setShiftKeyDown(true);
        BOOT.tick(1);
        p.kill();
        BOOT.tick(2);
        // Respawn returns a new ServerPlayer; the old p is not used after this, and every later
        // call goes through fresh.
        ServerPlayer fresh = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        fresh.teleportTo(BOOT.level, 120.5, 64, 10.5, -90F, -90F);
        fresh.getInventory().add(new ItemStack(Items.IRON_INGOT));
        PowerService.pressAbility(fresh, 0);
        PowerService.releaseAbility(fresh, 0);
        BOOT.tick(20);
        RailSpikeEntity again = Magno.spikes(BOOT, fresh).get(0);
        fresh.setShiftKeyDown(true);
        BOOT.tick(100);
        assertFalse(again.isAlive(), "a new life's recall");
    }

    /** Rules: no metal refuses the press; a finished volley starts the 30-tick cooldown. */
    @Test
    void refusesWithoutMetalAndCoolsDownAfterAVolley() {
        ServerPlayer p = Magno.wielder(BOOT, "Empty", 0, 160, 10);
        assertFalse(PowerService.pressAbility(p, 0));
        assertTrue(Magno.told(p).contains("awakened.magnokinesis.no_metal"));
        p.getInventory().add(new ItemStack(Items.IRON_INGOT));
        assertTrue(PowerService.pressAbility(p, 0));
        PowerService.releaseAbility(p, 0);
        // After 5 ticks the volley has finished, and the cooldown is still running for the next
        // press.
        BOOT.tick(5);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT));
        assertFalse(PowerService.pressAbility(p, 0));
        assertTrue(Magno.told(p).contains("awakened.reawakening.cooldown"));
        // Thirty more ticks cover the 30-tick cooldown, so the press is accepted again.
        BOOT.tick(30);
        assertTrue(PowerService.pressAbility(p, 0));
        PowerService.setPower(p, null);
    }
}
