// Stand-in for Minecraft 1.21.1: EntityRenderDispatcher, written from how reAwakening calls it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

/**
 * The renderer of each entity type and of each player skin model. {@link #createRenderers()} builds
 * them from {@link EntityRenderers} and the model set (done on first use; the host may call it after the
 * renderer and layer events, before posting AddLayers).
 */
public class EntityRenderDispatcher {
    private final EntityModelSet modelSet;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;
    private final Font font;
    /** The camera entities are drawn for (the client's main camera). */
    public Camera camera = new Camera();
    private Map<EntityType<?>, EntityRenderer<?>> renderers;
    private Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers;

    public EntityRenderDispatcher(EntityModelSet modelSet, ItemRenderer itemRenderer,
                                  BlockRenderDispatcher blockRenderer, Font font) {
        this.modelSet = modelSet;
        this.itemRenderer = itemRenderer;
        this.blockRenderer = blockRenderer;
        this.font = font;
    }

    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, itemRenderer, blockRenderer, modelSet, font);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void createRenderers() {
        EntityRendererProvider.Context ctx = context();
        Map<EntityType<?>, EntityRenderer<?>> built = new LinkedHashMap<>();
        EntityRenderers.providers().forEach((type, provider) -> built.put(type, ((EntityRendererProvider) provider).create(ctx)));
        renderers = built;
        Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>();
        skins.put(PlayerSkin.Model.WIDE, new PlayerRenderer(ctx, false));
        skins.put(PlayerSkin.Model.SLIM, new PlayerRenderer(ctx, true));
        playerRenderers = skins;
    }

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    private void ensureBuilt() {
        if (renderers == null) createRenderers();
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        ensureBuilt();
        return renderers;
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() {
        ensureBuilt();
        return playerRenderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        ensureBuilt();
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> r = playerRenderers.get(player.getSkin().model());
            return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get(PlayerSkin.Model.WIDE));
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws an entity with its renderer at the given camera-relative offset (when it has one). */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        pose.pushPose();
        pose.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, pose, buffers, light);
        pose.popPose();
    }
}
