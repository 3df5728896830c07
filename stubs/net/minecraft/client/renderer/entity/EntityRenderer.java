// Stand-in for Minecraft 1.21.1: EntityRenderer, written from how reAwakening calls it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Draws one kind of entity (drawing itself is inert; subclasses' render code really runs). */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    /** Close enough to be drawn, and inside the view volume. */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        if (!entity.shouldRenderAtSqrDistance(entity.distanceToSqr(camX, camY, camZ))) return false;
        AABB box = entity.getBoundingBoxForCulling().inflate(0.5);
        return entity.noCulling || frustum.isVisible(box);
    }

    public Vec3 getRenderOffset(T entity, float partialTick) {
        return Vec3.ZERO;
    }

    /** The shape itself is drawn by subclasses; here the name tag (after neo's RenderNameTagEvent may change its text). */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The event is posted only when shouldShowName holds, so no listener can force a tag on;
        // NeoForge posts it first and lets its result override that check.
        if (!shouldShowName(entity)) return;
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.client.event.RenderNameTagEvent(entity, entity.getDisplayName()));
        renderNameTag(entity, event.getContent(), poseStack, buffer, packedLight, partialTick);
    }

    protected boolean shouldShowName(T entity) {
        return entity.isCustomNameVisible() && entity.hasCustomName();
    }

    /** Drawing is inert: the tag's text is only kept (see {@link #lastNameTag}). */
    protected void renderNameTag(T entity, net.minecraft.network.chat.Component name, PoseStack poseStack, MultiBufferSource buffer,
                                 int packedLight, float partialTick) {
        lastNameTag = name;
    }

    private net.minecraft.network.chat.Component lastNameTag;

    /** The text of the last name tag this renderer drew. */
    public net.minecraft.network.chat.Component lastNameTag() {
        return lastNameTag;
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public final int getPackedLightCoords(T entity, float partialTick) {
        return LevelRenderer.getLightColor(entity.level(), BlockPos.containing(entity.getEyePosition(partialTick)));
    }

    public Font getFont() {
        return font;
    }

    public float shadowRadius() {
        return shadowRadius;
    }
}
