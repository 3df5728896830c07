/*
 * These tests place metal blocks around a Magnokinesis wielder and put ingots in his hand, then
 * compare MetalField.read with what the power reports for its resource bar value, colour and
 * badge, and with the stats on its progress card. All tests share one booted world, so each
 * wielder stands at his own x (0, 40, 80). The first test clears the blocks it placed before it
 * ends. Every change to blocks or hands is followed by ten ticks before the field is read again.
 */
package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerProgress;

import dev.taltenex.reawakening.ModBlocks;
import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The metal field: what it senses in the world and in the hands, and the bar and card the power shows from it. */
class FieldTest {
    /**
     * One booted world shared by every test in this class; blocks placed by one test stay for the
     * next unless removed.
     */
    private static final Example BOOT = Example.boot(false);

    /**
     * Casts to MutableComponent and returns its translation key, so badges are compared by key
     * rather than by rendered text; any other component type fails with a ClassCastException.
     */
    private static String key(Object component) {
        return ((MutableComponent) component).getKey();
    }

    /** Job: metal blocks in reach charge the field; the nearest is the source; carried metal names the kind; the bar follows. */
    @Test
    void metalInReachAndInHandChargesTheFieldAndTheBar() {
        // Level 0 wielder standing at (0.5, 64, 40.5), looking along +x, with no metal around yet.
        ServerPlayer p = Magno.wielder(BOOT, "Sensor", 0, 0, 40);
        Power power = PowerService.power(p);
        // The bar reads exactly 0 and the badge is an empty string before any metal is in reach.
        assertEquals(0F, power.resourceBarFraction(p, PowerService.data(p)));
        assertEquals("", power.resourceBarBadge(p, 0F).getString(), "no badge while the field is empty");
        // Near is two blocks ahead along +x and far is five blocks behind, so near must win as the
        // source.
        BlockPos near = new BlockPos(2, 64, 40), far = new BlockPos(-5, 64, 40);
        BOOT.level.setBlockAndUpdate(near, Blocks.IRON_BLOCK.defaultBlockState());
        // The far block is the mod's adamantium block, checked on its own once the iron is gone.
        BOOT.level.setBlockAndUpdate(far, ModBlocks.ADAMANTIUM_BLOCK.get().defaultBlockState());
        BOOT.tick(10);
        MetalField.Reading reading = MetalField.read(p);
        assertEquals(near, reading.source(), "the nearest block is the source");
        assertEquals(MetalKind.IRON, reading.kind());
        float blocks = reading.charge();
        // Two blocks fill the field only in part, so the charge lies strictly between 0 and 1.
        assertTrue(blocks > 0F && blocks < 1F);
        // The bar fraction is the reading's charge itself, the colour comes from FieldColor.of of
        // that charge, and the badge carries the kind's key.
        assertEquals(blocks, power.resourceBarFraction(p, PowerService.data(p)));
        assertEquals(FieldColor.of(blocks), power.resourceBarColor(p, blocks));
        assertEquals("awakened.magnokinesis.metal.iron", key(power.resourceBarBadge(p, blocks)));

        // Ten gold ingots in the main hand change the kind and add to the charge, but the source
        // stays the iron block.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 10));
        BOOT.tick(10);
        reading = MetalField.read(p);
        assertEquals(MetalKind.GOLD, reading.kind(), "carried metal names the kind");
        assertEquals(near, reading.source(), "but only a block is a source");
        assertTrue(reading.charge() > blocks);

        // Removing the iron block and emptying the hand leaves only the adamantium, five blocks
        // away, for the field to name.
        BOOT.level.setBlockAndUpdate(near, Blocks.AIR.defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        BOOT.tick(10);
        assertEquals(MetalKind.ADAMANTIUM, MetalField.read(p).kind(), "the adamantium block is metal too");
        // Cleared so no later test in the shared world finds this block.
        BOOT.level.setBlockAndUpdate(far, Blocks.AIR.defaultBlockState());
    }

    /** Rules: ore outranks a nearer metal block; a block at the rim of the radius adds nothing. */
    @Test
    void oreOutranksNearerBlocksAndTheRimAddsNothing() {
        ServerPlayer p = Magno.wielder(BOOT, "Prospector", 0, 40, 40);
        // The wielder stands at x 40.5 and the block's centre sits at 40 + RADIUS + 0.5, exactly
        // RADIUS away, which must still give a charge of 0.
        BlockPos rim = new BlockPos(40 + MetalField.RADIUS, 64, 40);
        BOOT.level.setBlockAndUpdate(rim, Blocks.IRON_BLOCK.defaultBlockState());
        BOOT.tick(10);
        assertEquals(0F, MetalField.charge(p));
        // The gold block is one block ahead and the iron ore five; the ore is still chosen as the
        // source.
        BlockPos gold = new BlockPos(41, 64, 40), ore = new BlockPos(45, 64, 40);
        BOOT.level.setBlockAndUpdate(gold, Blocks.GOLD_BLOCK.defaultBlockState());
        BOOT.level.setBlockAndUpdate(ore, Blocks.IRON_ORE.defaultBlockState());
        BOOT.tick(10);
        MetalField.Reading reading = MetalField.read(p);
        assertEquals(ore, reading.source());
        assertTrue(reading.ore());
        assertTrue(reading.charge() > 0F);
    }

    /** Job: the progress card shows the ore cap, the next cap, the merge level, the radius and the flight time. */
    @Test
    void progressCardFollowsTheMasteryLevel() {
        ServerPlayer p = Magno.wielder(BOOT, "Scholar", 1, 80, 40);
        Power power = PowerService.power(p);
        assertTrue(power.progressOnCard());
        // Stats are read in card order: ore cap, next cap, merge level, radius and flight. Without
        // loaded translations, getString yields the raw key followed by its arguments in brackets.
        List<PowerProgress.Stat> early = power.progress(p, 1).stats();
        assertEquals("3", early.get(0).value().getString());
        assertEquals("awakened.magnokinesis.progress.next_ores_v (4, 2)", early.get(1).value().getString());
        assertEquals("awakened.magnokinesis.progress.merge_at (7)", early.get(2).value().getString());
        assertEquals("8 blocks", early.get(3).value().getString());
        // At level 1 the fifth stat shows the level at which it unlocks, 10, and at level 10 it
        // shows the flight time, 30s.
        assertEquals("awakened.magnokinesis.progress.merge_at (10)", early.get(4).value().getString());
        List<PowerProgress.Stat> master = power.progress(p, 10).stats();
        assertEquals("9", master.get(0).value().getString());
        assertEquals("awakened.magnokinesis.progress.maxed", master.get(1).value().getString());
        assertEquals("awakened.magnokinesis.progress.merge_on", master.get(2).value().getString());
        assertEquals("30s", master.get(4).value().getString());
    }
}
