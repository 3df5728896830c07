// Stand-in for NeoForge 1.21.1: EntityRenderersEvent, written from how reAwakening calls it.
package net.neoforged.neoforge.client.event;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** The client start's renderer events, posted on the mod bus while the client runs. */
public abstract class EntityRenderersEvent extends Event {
    /** Model layer definitions go into the client's EntityModelSet. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            // The supplier runs once, right away; NeoForge keeps it and calls it on each model
            // reload.
            Minecraft.getInstance().getEntityModels().register(location, definition.get());
        }
    }

    /** Renderer factories go into the client's EntityRenderers table. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            EntityRenderers.register(type, provider);
        }
    }

    /** Posted after the client's dispatcher made its renderers, so layers can be added to them. */
    public static class AddLayers extends EntityRenderersEvent {
        public Set<PlayerSkin.Model> getSkins() {
            return Minecraft.getInstance().getEntityRenderDispatcher().getSkinMap().keySet();
        }

        public EntityRenderer<? extends Player> getSkin(PlayerSkin.Model model) {
            return Minecraft.getInstance().getEntityRenderDispatcher().getSkinMap().get(model);
        }

        public EntityRenderer<?> getRenderer(EntityType<?> type) {
            return Minecraft.getInstance().getEntityRenderDispatcher().getRenderers().get(type);
        }

        public EntityModelSet getEntityModels() {
            return Minecraft.getInstance().getEntityModels();
        }
    }
}
