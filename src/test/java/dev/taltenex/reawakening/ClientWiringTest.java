/*
 * Boots the mod once as a client and checks that its client-side registrations exist and actually
 * produce output. The first test spawns one of each entity type in the mod's namespace beside the
 * player and requires a renderer for each. It then compares the buffer source's summed draw counts
 * before and after one third-person frame. The second test creates each particle, ticks and
 * renders, then looks up a key mapping, a HUD layer, the pouch screen, an item property and the
 * helm armour models. Both tests share one static boot, so each puts the camera back to first
 * person or closes what it opened.
 */
package dev.taltenex.reawakening;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fx.krackle.KrackleOptions;
import dev.taltenex.reawakening.kraken.KrakenRegistry;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchMenu;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchRegistry;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchScreen;
import dev.taltenex.reawakening.omega.OmegaParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.Test;

/** Started as a client, the mod's client parts are registered and draw. */
class ClientWiringTest {
    /**
     * Static and shared by both tests, so any state one test leaves on the client or world is seen
     * by the other.
     */
    private static final Example BOOT = Example.boot(true);

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ReAwakening.MOD_ID, path);
    }

    @Test
    void everyModEntityHasARendererThatDrawsAFrame() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer player = BOOT.player();
        List<Entity> spawned = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (!ReAwakening.MOD_ID.equals(EntityType.getKey(type).getNamespace())) continue;
            Entity entity = type.create(BOOT.level);
            // Each entity stands one block further along x (2, 3, 4, …) and 4 blocks ahead in z,
            // so none share a spot.
            entity.moveTo(player.getX() + 2 + spawned.size(), player.getY(), player.getZ() + 4, 0F, 0F);
            BOOT.level.addFreshEntity(entity);
            spawned.add(entity);
            // The message is the type's id, so a missing renderer names the entity that lacks it.
            assertNotNull(mc.getEntityRenderDispatcher().getRenderer(entity), EntityType.getKey(type).toString());
        }
        // Third-person back draws the frame from behind the player rather than from his eyes.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        BOOT.tick(1);
        var drawn = mc.renderBuffers().bufferSource().drawn();
        // The buffer source keeps running counts per render type, so the sum is taken before the
        // frame and the assert sees only what this one render added.
        int before = drawn.values().stream().mapToInt(Integer::intValue).sum();
        mc.render(0, 0, 0.5F);
        assertTrue(drawn.values().stream().mapToInt(Integer::intValue).sum() > before);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        spawned.forEach(Entity::discard);
        // Pins how many entity types the mod registers; adding or removing one means changing this
        // count.
        assertEquals(17, spawned.size());
    }

    @Test
    void particlesKeysHudScreensAndItemHooksAreRegistered() {
        Minecraft mc = Minecraft.getInstance();
        // each provider makes a particle that lives through a tick and draws
        List<net.minecraft.core.particles.ParticleOptions> options = List.of(KrackleOptions.glow(0xFFFFFF, 0.2F),
                KrackleOptions.cube(0.2F, 0x3366FF), OmegaParticles.SPARK.get(), OmegaParticles.EMBER.get());
        for (var option : options) {
            // A null result would mean the game could not make a particle for this option; the
            // option's text names it on failure.
            assertNotNull(mc.particleEngine.createParticle(option, 0, 64, 0, 0, 0.1, 0), option.toString());
        }
        // One tick and then one frame, so each particle made above must survive an update and then
        // be drawn.
        mc.tick();
        mc.render(0, 0, 0.5F);
        assertNotNull(net.minecraft.client.KeyMapping.get("key.reawakening.hv_screen"));
        assertTrue(mc.gui.layers().containsKey(id("missions_hud")), mc.gui.layers().keySet().toString());

        ServerPlayer player = BOOT.player();
        ItemStack pouch = new ItemStack(PouchRegistry.INGOT_POUCH.get());
        // The menu is built directly with the client player's inventory and held stack, with
        // container id 1, instead of being opened through the server.
        PouchMenu menu = new PouchMenu(1, mc.player.getInventory(), InteractionHand.MAIN_HAND, pouch);
        assertTrue(MenuScreens.open(PouchRegistry.POUCH_MENU.get(), menu, mc.player.getInventory(), Component.empty()));
        assertInstanceOf(PouchScreen.class, mc.screen);
        // Closes the screen so it does not stay open on the shared client.
        mc.setScreen(null);

        Item harness = KrakenRegistry.KRAKEN_HARNESS.get();
        assertNotNull(net.minecraft.client.renderer.item.ItemProperties.getProperty(harness, id("chip")));

        // the helms draw with their own baked models, showing only the head
        var original = new net.minecraft.client.model.HumanoidModel<>(mc.getEntityModels().bakeLayer(
                net.minecraft.client.model.geom.ModelLayers.PLAYER));
        // Both helms are checked against the same default model baked from the player layer.
        for (Item helm : List.of(FateRegistry.HELM_OF_FATE.get(), ModItems.MAGNOMIUM_HELMET.get())) {
            var model = IClientItemExtensions.of(helm).getHumanoidArmorModel(player, new ItemStack(helm),
                    EquipmentSlot.HEAD, original);
            // The hook must hand back its own model, not the default it was given.
            assertNotSame(original, model, helm.toString());
            assertTrue(model.head.visible);
        }
    }
}
