package dev.taltenex.reawakening.hv.client.elder;

import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * The render wiring: adds the elder beard layer to the villager renderer. Client-only.
 * {@code AddLayers} is the NeoForge way to add a layer to a renderer you didn't write: the
 * {@code RenderLayerParent} the layer needs is the villager renderer itself.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ElderClientSetup {

    private ElderClientSetup() {
    }

    /**
     * AddLayers is posted on the mod bus, hence bus = MOD here. ElderClientState's logout handler
     * uses the default game bus.
     */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // If another mod ever swaps in a non-vanilla villager renderer, the beard simply doesn't
        // appear there.
        if (event.getRenderer(EntityType.VILLAGER) instanceof VillagerRenderer renderer) {
            // This runs once per renderer. Every villager that renderer draws gets the layer, and
            // the layer itself skips non-elders.
            renderer.addLayer(new ElderBeardLayer(renderer));
        }
    }
}
