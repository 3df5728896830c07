/*
 * These tests act on the server player from BOOT.player() and read the outcome on the client
 * through Minecraft.getInstance(): ClientPowerState, the local player, the renderer the dispatcher
 * picks for each entity, and the open screen. mc.render draws real frames, so renderers and
 * screens run their drawing code. The world is booted with a client and shared by all tests. The
 * power tests place the player at their own x and clear his power with setPower(p, null) at the
 * end.
 */
package dev.taltenex.reawakening.magnokinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.client.screen.CharacterScreen;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchMenu;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchRegistry;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The client side of Magnokinesis: the field bar and card, the entities' renderers, the pouch screen. */
class MagnoClientTest {
    private static final Example BOOT = Example.boot(true);

    /**
     * Like Magno.wielder, but for the booted player, placed at (x + 0.5, 64, 60.5) looking along
     * +x.
     */
    private static ServerPlayer me(int x, int level) {
        ServerPlayer p = BOOT.player();
        p.teleportTo(BOOT.level, x + 0.5, 64, 60.5, -90F, 0F);
        PowerService.setPower(p, "magnokinesis");
        PowerService.data(p).setMasteryLevel(level);
        return p;
    }

    /** Job: the field's bar value reaches the client, whose HUD colours and badges it; the progress card renders. */
    @Test
    void fieldBarReachesTheClientAndTheCardRenders() {
        // Level 7. The iron block's centre is 2 blocks ahead and the gold block's centre 4 blocks
        // along +z, so iron is nearer and names the badge.
        ServerPlayer p = me(0, 7);
        BOOT.level.setBlockAndUpdate(new BlockPos(2, 64, 60), Blocks.IRON_BLOCK.defaultBlockState());
        BOOT.level.setBlockAndUpdate(new BlockPos(0, 64, 64), Blocks.GOLD_BLOCK.defaultBlockState());
        // Twelve ticks let the field update and the bar value reach the client.
        BOOT.tick(12);
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer local = mc.player;
        float sent = ClientPowerState.get().resourceFraction();
        assertTrue(sent > 0F, "the bar value came over");
        assertEquals(MetalField.charge(p), sent, 1e-6);
        // The client looks up the power by the synced id and computes colour and badge against the
        // local player, which must match the server's charge.
        Power power = PowerRegistry.get(ClientPowerState.get().powerId());
        assertEquals(FieldColor.of(sent), power.resourceBarColor(local, sent));
        assertEquals("awakened.magnokinesis.metal.iron", ((MutableComponent) power.resourceBarBadge(local, sent)).getKey());

        // Opens the progress tab and renders one frame so the card is drawn.
        CharacterScreen card = new CharacterScreen();
        card.openTab(CharacterScreen.TAB_PROGRESS);
        mc.setScreen(card);
        mc.render(0, 0, 0.5F);
        // The client's synced mastery level, set to 7 here, gives "9" for the first stat.
        assertEquals("9", power.progress(local, ClientPowerState.get().masteryLevel()).stats().get(0).value().getString());
        mc.setScreen(null);
        // Clears the power so the next test starts the shared player afresh.
        PowerService.setPower(p, null);
    }

    /** Job: orbiting and flying spikes, the impale spike and the flight platform each draw frames with their renderers. */
    @Test
    void spikesImpaleSpikeAndPlatformRenderFrames() {
        // Nine ingots are enough for the six the flight spends plus ammo for the impale and slot 0
        // presses.
        ServerPlayer p = me(40, 10);
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 9));
        Minecraft mc = Minecraft.getInstance();
        // Flight first for the platform and orbiting spikes, then a five-tick impale charge, then
        // a slot 0 press, so all three entity kinds exist together.
        PowerService.pressAbility(p, 4);
        PowerService.pressAbility(p, 2);
        BOOT.tick(5);
        PowerService.releaseAbility(p, 2);
        PowerService.pressAbility(p, 0);
        BOOT.tick(3);
        // Twelve frames with a tick between each give the entities time to reach the client and be
        // drawn.
        for (int i = 0; i < 12; i++) {
            mc.render(0, 0, 0.5F);
            BOOT.tick(1);
        }
        // Bit flags: 1 for a rail spike, 2 for an impale spike and 4 for a platform; all three
        // together make 7.
        int seen = 0;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof RailSpikeEntity) {
                assertInstanceOf(RailSpikeRenderer.class, mc.getEntityRenderDispatcher().getRenderer(e));
                seen |= 1;
            } else if (e instanceof ImpaleSpikeEntity) {
                assertInstanceOf(ImpaleSpikeRenderer.class, mc.getEntityRenderDispatcher().getRenderer(e));
                seen |= 2;
            } else if (e instanceof MagnoPlatformEntity platform) {
                assertInstanceOf(MagnoPlatformRenderer.class, mc.getEntityRenderDispatcher().getRenderer(e));
                assertEquals(MagnoPlatformEntity.PLATE, platform.mode(), "the client sees the plate");
                seen |= 4;
            }
        }
        assertEquals(7, seen, "all three kinds were on screen");
        PowerService.setPower(p, null);
    }

    /** Job: using the pouch on the client opens its screen over the pouch menu, which draws a frame and closes. */
    @Test
    void pouchUseOpensItsScreen() {
        ServerPlayer p = BOOT.player();
        ItemStack pouch = new ItemStack(PouchRegistry.INGOT_POUCH.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, pouch);
        // Using the pouch on the server opens the pouch screen on the client.
        p.gameMode.useItem(p, BOOT.level, pouch, InteractionHand.MAIN_HAND);
        Minecraft mc = Minecraft.getInstance();
        PouchScreen screen = assertInstanceOf(PouchScreen.class, mc.screen);
        assertInstanceOf(PouchMenu.class, screen.getMenu());
        mc.render(20, 20, 0.5F);
        // Closing the screen clears it on the client and puts the server player back on his
        // inventory menu.
        screen.onClose();
        assertNull(mc.screen);
        assertEquals(p.inventoryMenu, p.containerMenu);
    }
}
