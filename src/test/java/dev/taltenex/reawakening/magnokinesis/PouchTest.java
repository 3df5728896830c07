/*
 * These tests drive the pouch through real menu clicks on the server player and then read its
 * stored stacks with PouchContents.read. A click passes a slot index, a button and a ClickType to
 * AbstractContainerMenu.clicked. Curios slots are read through CuriosApi. The last test wears a
 * pouch with two gold ingots and checks that Rail Shot (slot 0) spends them before the two iron
 * ingots in the pack, and that the spikes returning home refill the pouch.
 */
package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchContents;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchGear;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchMenu;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchRegistry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** The ingot pouch: its menu, bundle-like clicks, tooltip, Curios slot, and its part as the first ammo source. */
class PouchTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Sums the counts of every stored stack of the item, so split stacks add up, and gives 0 when
     * none is stored.
     */
    private static int count(ItemStack pouch, Item item) {
        return PouchContents.read(pouch).stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Looks up the entity's Curios stacks for the slot id; orElseThrow fails if the entity has no
     * Curios inventory or no slot of that id.
     */
    private static IDynamicStackHandler slot(net.minecraft.world.entity.LivingEntity e, String id) {
        return CuriosApi.getCuriosInventory(e).orElseThrow().getStacksHandler(id).orElseThrow().getStacks();
    }

    /** Job: using the pouch opens its menu; shift-clicks move ingots in and out; the held slot is locked. */
    @Test
    void useOpensTheMenuWhichSavesIngotsAndLocksTheHeldSlot() {
        ServerPlayer p = BOOT.login("Opener");
        ItemStack pouch = new ItemStack(PouchRegistry.INGOT_POUCH.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, pouch);
        p.getInventory().setItem(9, new ItemStack(Items.IRON_INGOT, 20));
        p.getInventory().setItem(10, new ItemStack(Items.DIAMOND, 3));
        // The pouch is held in the main hand, 20 iron ingots sit in inventory slot 9 and 3
        // diamonds in slot 10 before the use.
        p.gameMode.useItem(p, BOOT.level, pouch, InteractionHand.MAIN_HAND);
        AbstractContainerMenu menu = p.containerMenu;
        assertInstanceOf(PouchMenu.class, menu);

        // Shift-clicking menu slots 9 and 10 moves all twenty ingots into the pouch, while the
        // diamonds stay in inventory slot 10.
        menu.clicked(9, 0, ClickType.QUICK_MOVE, p);
        menu.clicked(10, 0, ClickType.QUICK_MOVE, p);
        assertEquals(20, count(pouch, Items.IRON_INGOT), "ingots go in");
        assertEquals(3, p.getInventory().getItem(10).getCount(), "no diamonds");
        // Both a pickup and a swap aimed at the held pouch leave the cursor empty and the very
        // same stack in the hand.
        menu.clicked(36, 0, ClickType.PICKUP, p);
        menu.clicked(37, 0, ClickType.SWAP, p);
        assertTrue(menu.getCarried().isEmpty());
        assertSame(pouch, p.getMainHandItem(), "the held pouch cannot be taken or swapped out");
        // Shift-clicking menu slot 0 moves the stored ingots back out, and all twenty return to
        // the inventory.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, p);
        assertEquals(0, count(pouch, Items.IRON_INGOT), "and out again");
        assertEquals(20, p.getInventory().countItem(Items.IRON_INGOT));
        p.closeContainer();
    }

    /** Job: like a bundle, ingots clicked onto the pouch go in and a right click takes the last stack; the tooltip lists them. */
    @Test
    void clicksInsertAndTakeLikeABundleAndTheTooltipCounts() {
        ServerPlayer p = BOOT.login("Bundler");
        ItemStack pouch = new ItemStack(PouchRegistry.INGOT_POUCH.get());
        p.getInventory().setItem(9, pouch);
        p.getInventory().setItem(10, new ItemStack(Items.GOLD_INGOT, 5));
        AbstractContainerMenu inv = p.inventoryMenu;
        // In the vanilla inventory menu, slots 9 to 35 are the main inventory, so clicking slot 9
        // with seven ingots on the cursor empties the cursor into the pouch.
        inv.setCarried(new ItemStack(Items.IRON_INGOT, 7));
        inv.clicked(9, 0, ClickType.PICKUP, p);
        assertTrue(inv.getCarried().isEmpty());
        assertEquals(7, count(pouch, Items.IRON_INGOT), "ingots on the cursor go in");
        inv.clicked(9, 0, ClickType.PICKUP, p);
        inv.clicked(10, 0, ClickType.PICKUP, p);
        assertEquals(5, count(inv.getCarried(), Items.GOLD_INGOT), "the carried pouch takes in a slot's ingots");
        assertTrue(p.getInventory().getItem(10).isEmpty());
        inv.clicked(9, 0, ClickType.PICKUP, p);
        pouch = p.getInventory().getItem(9);

        List<String> lines = pouch.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
        // Four lines in all. The count lines at index 2 and 3 follow the order the stacks went in:
        // first the 7 iron, then the 5 gold.
        assertEquals(4, lines.size(), lines.toString());
        assertTrue(lines.get(2).contains("7") && lines.get(3).contains("5"), lines.toString());

        // Button 1, a right click, takes out the last stack put in, the five gold, and leaves the
        // iron in the pouch.
        inv.clicked(9, 1, ClickType.PICKUP, p);
        assertEquals(5, inv.getCarried().getCount(), "right click takes the last stack");
        assertTrue(inv.getCarried().is(Items.GOLD_INGOT));
        assertEquals(0, count(pouch, Items.GOLD_INGOT));
        assertEquals(7, count(pouch, Items.IRON_INGOT));
        // On an empty pouch the third tooltip line is the empty message key.
        MutableComponent empty = (MutableComponent) new ItemStack(PouchRegistry.INGOT_POUCH.get())
                .getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).get(2);
        assertEquals("item.reawakening.ingot_pouch.empty", empty.getKey());
    }

    /** Job: the Curios data gives players one ingot_pouch slot that takes the pouch only. */
    @Test
    void curiosDataGivesPlayersAPouchSlotThatTakesThePouch() {
        ServerPlayer p = BOOT.login("Wearer");
        IDynamicStackHandler worn = slot(p, PouchGear.SLOT);
        // Players get exactly one pouch slot. It accepts the pouch and rejects an ingot, and
        // another Curios slot rejects the pouch.
        assertEquals(1, worn.getSlots());
        assertTrue(worn.isItemValid(0, new ItemStack(PouchRegistry.INGOT_POUCH.get())));
        assertFalse(worn.isItemValid(0, new ItemStack(Items.IRON_INGOT)));
        assertFalse(slot(p, "tentacles").isItemValid(0, new ItemStack(PouchRegistry.INGOT_POUCH.get())));
        Vindicator mob = Magno.foe(BOOT, p, 3);
        // A vindicator has no pouch slot at all.
        assertTrue(CuriosApi.getCuriosInventory(mob).orElseThrow().getStacksHandler(PouchGear.SLOT).isEmpty());
    }

    /** Job: a worn pouch is spent first by Rail Shot, and the spikes that come home refill it. */
    @Test
    void aWornPouchIsTheFirstAmmoAndIsRefilled() {
        ServerPlayer p = Magno.wielder(BOOT, "Gunner", 1, 200, 10);
        ItemStack pouch = new ItemStack(PouchRegistry.INGOT_POUCH.get());
        // Two gold ingots go into the pouch before it is worn, so pouch ammo can be told apart
        // from the iron in the pack.
        PouchContents.insert(pouch, new ItemStack(Items.GOLD_INGOT, 2));
        slot(p, PouchGear.SLOT).setStackInSlot(0, pouch);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 2));
        Magno.foe(BOOT, p, 6);
        PowerService.pressAbility(p, 0);
        // Twenty ticks of holding slot 0 use both gold ingots from the pouch and leave both iron
        // ingots in the inventory.
        BOOT.tick(20);
        assertEquals(0, count(pouch, Items.GOLD_INGOT));
        assertEquals(2, p.getInventory().countItem(Items.IRON_INGOT), "the pack is spared");
        PowerService.releaseAbility(p, 0);
        // After release, 60 ticks let the spikes fly home as gold into the pouch, none into the
        // inventory.
        BOOT.tick(60);
        assertEquals(2, count(pouch, Items.GOLD_INGOT), "home into the pouch");
        assertEquals(0, p.getInventory().countItem(Items.GOLD_INGOT));
    }
}
