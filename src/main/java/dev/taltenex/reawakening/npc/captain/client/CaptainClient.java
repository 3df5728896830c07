/*
 * Wires up the captain's client rendering: registerLayer pairs LAYER with the geometry from
 * CaptainGeometry::create, and registerRenderer attaches PillagerCaptainRenderer to the kit's
 * entity type, whose constructor bakes that same LAYER.
 */
package dev.taltenex.reawakening.npc.captain.client;

import dev.taltenex.reawakening.npc.captain.PillagerCaptainKit;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client-only hooks: entity layer model definition and renderer registration. */
public final class CaptainClient {

    /**
     * Registration and baking both read this one constant, so they always refer to the same layer
     * definition.
     */
    static final ModelLayerLocation LAYER = new ModelLayerLocation(
        ResourceLocation.fromNamespaceAndPath("reawakening", "pillager_captain"), "main");

    private CaptainClient() {
    }

    public static void registerLayer(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, CaptainGeometry::create);
    }

    public static void registerRenderer(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(PillagerCaptainKit.INSTANCE.type().get(), PillagerCaptainRenderer::new);
    }
}
