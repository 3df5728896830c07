/*
 * Checks the vibranium material set and the adamantium block on a booted server. Registration is
 * read back from the built-in block registry and from creative tabs rebuilt on the mod bus. The
 * armour is worn by a player to read its armour value, its damage reduction and its frame-cycling
 * texture. Magnokinesis's first ability is then pressed next to an adamantium block so the block
 * can be seen to become a spike entity.
 */
package dev.taltenex.reawakening.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.ModBlocks;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.magnokinesis.MetalKind;
import dev.taltenex.reawakening.magnokinesis.RailSpikeEntity;
import dev.taltenex.reawakening.vibranium.VibraniumArmor;
import dev.taltenex.reawakening.vibranium.VibraniumRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.junit.jupiter.api.Test;

/** Vibranium (ore, block, ingot, armour) and the adamantium block Magnokinesis draws on. */
class MaterialsTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Rebuilds one creative tab by posting its contents event on the mod bus and returns the items
     * that listeners added.
     */
    private static List<Item> tab(net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> key) {
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
        BOOT.modBus.post(event);
        return event.getEntries().stream().map(ItemStack::getItem).toList();
    }

    /** Job 8: vibranium's blocks and items are registered and listed in their creative tabs. */
    @Test
    void vibraniumIsRegisteredAndInItsTabs() {
        // Looking the blocks up by id proves that they were registered under the reawakening
        // namespace with these paths.
        assertEquals(VibraniumRegistry.ORE.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("reawakening:vibranium_ore")));
        assertEquals(VibraniumRegistry.BLOCK.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("reawakening:vibranium_block")));
        assertTrue(tab(CreativeModeTabs.INGREDIENTS).containsAll(List.of(VibraniumRegistry.RAW.get(), VibraniumRegistry.INGOT.get())));
        assertTrue(tab(CreativeModeTabs.NATURAL_BLOCKS).contains(VibraniumRegistry.ORE_ITEM.get()));
        assertTrue(tab(CreativeModeTabs.BUILDING_BLOCKS).contains(VibraniumRegistry.BLOCK_ITEM.get()));
        assertTrue(tab(CreativeModeTabs.COMBAT).containsAll(List.of(VibraniumArmor.HELMET.get(),
                VibraniumArmor.CHESTPLATE.get(), VibraniumArmor.LEGGINGS.get(), VibraniumArmor.BOOTS.get())));
    }

    /** Job 8: the full set worn gives its material's 24 armour and softens a hit; its texture frame cycles with game time. */
    @Test
    void vibraniumArmourProtectsAndAnimates() {
        ServerPlayer p = BOOT.login("Wakandan");
        // Moved to a spot of its own in the shared level.
        p.teleportTo(40, 64, 40);
        for (var piece : List.of(VibraniumArmor.HELMET, VibraniumArmor.CHESTPLATE, VibraniumArmor.LEGGINGS, VibraniumArmor.BOOTS)) {
            ArmorItem item = piece.get();
            p.setItemSlot(item.getEquipmentSlot(), new ItemStack(item));
        }
        BOOT.tick(1);
        // Read after one tick; the four pieces together must give 24.
        assertEquals(24, p.getArmorValue());
        float before = p.getHealth();
        p.hurt(p.damageSources().lightningBolt(), 10F);
        // A lightning hit of 10 must cost less than 10 health, so the armour reduced it.
        assertTrue(before - p.getHealth() < 10F, "armour absorbed nothing");
        ItemStack helmet = p.getItemBySlot(EquipmentSlot.HEAD);
        // First layer of the vibranium material, used for all three texture lookups.
        var layer = VibraniumArmor.MATERIAL.get().layers().get(0);
        ResourceLocation first = helmet.getItem().getArmorTexture(helmet, p, EquipmentSlot.HEAD, layer, false);
        // Outer-layer frames run from 0 to 7; which one comes back depends on game time, so after
        // three ticks a different frame is expected.
        assertTrue(first.getPath().matches("textures/models/armor/vibranium_layer_1_[0-7]\\.png"), first.toString());
        BOOT.tick(3);
        assertNotEquals(first, helmet.getItem().getArmorTexture(helmet, p, EquipmentSlot.HEAD, layer, false));
        // With no entity and the inner layer, the test expects the layer 2 texture at frame 0.
        assertEquals("textures/models/armor/vibranium_layer_2_0.png",
                helmet.getItem().getArmorTexture(helmet, null, EquipmentSlot.LEGS, layer, true).getPath());
    }

    /** Job 9: Magnokinesis's Rail Shot tears an adamantium block out and makes it an adamantium spike. */
    @Test
    void railShotDrawsAdamantiumFromTheBlock() {
        ServerPlayer p = BOOT.login("Magneto");
        p.teleportTo(-40.5, 64, -40.5);
        // The block's centre lies two blocks east of the player, on the same z.
        BlockPos block = new BlockPos(-39, 64, -41);
        BOOT.level.setBlockAndUpdate(block, ModBlocks.ADAMANTIUM_BLOCK.get().defaultBlockState());
        PowerService.setPower(p, "magnokinesis");
        // The press acts at once: with no tick in between, the block is already air and one spike
        // exists within 8 blocks, marked ADAMANTIUM.
        assertTrue(PowerService.pressAbility(p, 0));
        assertEquals(Blocks.AIR, BOOT.level.getBlockState(block).getBlock());
        List<RailSpikeEntity> spikes = BOOT.level.getEntitiesOfClass(RailSpikeEntity.class, new AABB(p.blockPosition()).inflate(8));
        assertEquals(1, spikes.size());
        assertEquals(MetalKind.ADAMANTIUM, spikes.get(0).kind());
        // Power cleared so the shared boot holds no active power for this player.
        PowerService.setPower(p, null);
    }
}
