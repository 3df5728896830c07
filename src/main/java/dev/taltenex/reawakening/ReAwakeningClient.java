/*
 * Client-side mod-bus subscribers that wire renderers, model layers, particle providers, client
 * extensions and an item property to entities and items registered elsewhere. NeoForge calls each
 * static handler when its event fires, and the handlers share no state. Each handler reads
 * registry holders with get(), which works because these events fire after registration. The
 * captain renderer and its layer are both added only when NpcSupport.on() is true, so the two stay
 * in step.
 */
package dev.taltenex.reawakening;

import dev.taltenex.reawakening.fate.client.HelmOfFateClient;
import dev.taltenex.reawakening.gear.client.MagnomiumHelmetClient;
import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenRegistry;
import dev.taltenex.reawakening.kraken.client.ThrownBlockRenderer;
import dev.taltenex.reawakening.magnokinesis.ImpaleSpikeRenderer;
import dev.taltenex.reawakening.magnokinesis.MagnoPlatformRenderer;
import dev.taltenex.reawakening.magnokinesis.RailSpikeRenderer;
import dev.taltenex.reawakening.npc.NpcSupport;
import dev.taltenex.reawakening.npc.captain.client.CaptainClient;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.OmegaRegistry;
import dev.taltenex.reawakening.omega.boss.KingOmegaRegistry;
import dev.taltenex.reawakening.omega.client.BoomTubeRenderer;
import dev.taltenex.reawakening.omega.client.KingOmegaRenderer;
import dev.taltenex.reawakening.omega.client.OmegaFistRenderer;
import dev.taltenex.reawakening.omega.client.OmegaGlowParticle;
import dev.taltenex.reawakening.omega.client.ParademonRenderer;
import dev.taltenex.reawakening.omega.client.TrueFormLayer;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client-only wiring, loaded only on the physical client so the server never sees renderer classes. */
@EventBusSubscriber(modid = ReAwakening.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ReAwakeningClient {

    private ReAwakeningClient() {}

    /** Attach the true-form layer to every skin's player renderer (covers wide and slim models). */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // getSkins lists each player model type; the instanceof check skips any skin whose
        // renderer is not a PlayerRenderer and gives the layer the typed renderer it needs.
        for (PlayerSkin.Model model : event.getSkins()) {
            if (event.getSkin(model) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new TrueFormLayer<>(renderer));
            }
        }
    }

    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // Each particle type gets a sprite-set provider; spark and ember share OmegaGlowParticle
        // but use different factory methods.
        event.registerSpriteSet(OmegaParticles.SPARK.get(), OmegaGlowParticle::sparks);
        event.registerSpriteSet(OmegaParticles.EMBER.get(), OmegaGlowParticle::embers);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.RAIL_SPIKE.get(), RailSpikeRenderer::new);
        event.registerEntityRenderer(ModEntities.IMPALE_SPIKE.get(), ImpaleSpikeRenderer::new);
        event.registerEntityRenderer(ModEntities.MAGNO_PLATFORM.get(), MagnoPlatformRenderer::new);
        event.registerEntityRenderer(KrakenRegistry.THROWN_BLOCK.get(), ThrownBlockRenderer::new);
        event.registerEntityRenderer(OmegaRegistry.BOOM_TUBE.get(), BoomTubeRenderer::new);
        event.registerEntityRenderer(OmegaRegistry.PARADEMON.get(), ParademonRenderer::new);
        event.registerEntityRenderer(OmegaRegistry.OMEGA_FIST.get(), OmegaFistRenderer::new);
        event.registerEntityRenderer(KingOmegaRegistry.KING_OMEGA.get(), KingOmegaRenderer::new);
        // Registered only when NPC support is on; registerLayers uses the same check, so the
        // renderer is never added without its layer definition.
        if (NpcSupport.on()) CaptainClient.registerRenderer(event);
    }

    /** The chip item property: the harness's chip tier id, for the model to switch on. */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // ItemProperties.register is not safe to call from the parallel setup thread, so
        // enqueueWork queues it to run on the main thread.
        event.enqueueWork(() -> ItemProperties.register(KrakenRegistry.KRAKEN_HARNESS.get(),
                ResourceLocation.fromNamespaceAndPath(ReAwakening.MOD_ID, "chip"),
                (stack, level, entity, seed) -> KrakenGear.tier(stack).id));
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        HelmOfFateClient.registerLayers(event);
        MagnomiumHelmetClient.registerLayers(event);
        // Parademon needs three layer definitions, each pairing a layer location with its builder
        // method.
        event.registerLayerDefinition(ParademonRenderer.LAYER, ParademonRenderer::layer);
        event.registerLayerDefinition(ParademonRenderer.HUMANOID_LAYER, ParademonRenderer::humanoidLayer);
        event.registerLayerDefinition(ParademonRenderer.WINGS_LAYER, ParademonRenderer::wingsLayer);
        if (NpcSupport.on()) CaptainClient.registerLayer(event);
    }

    @SubscribeEvent
    public static void registerExtensions(RegisterClientExtensionsEvent event) {
        // Both helmet client classes add their client extensions to this single event.
        HelmOfFateClient.registerExtensions(event);
        MagnomiumHelmetClient.registerExtensions(event);
    }
}
