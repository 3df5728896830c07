/*
 * Picks a renderer by the entity's variant and hands both drawing and texture lookup to it. The
 * constructor builds one fly renderer and two humanoid renderers that differ only in scale. The
 * render method and getTextureLocation both go through pick, which switches on entity.variant().
 * The static layer locations and LayerDefinition factories serve model-layer registration; the
 * humanoid renderers bake HUMANOID_LAYER and WINGS_LAYER when they are built.
 */
package dev.taltenex.reawakening.omega.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.taltenex.reawakening.omega.ParademonEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * One renderer for all Parademon variants: the flying form, and the humanoid
 * form at two sizes (humanoid and brute), which share skin and geometry.
 */
public class ParademonRenderer extends EntityRenderer<ParademonEntity> {
    public static final ModelLayerLocation LAYER = layer("parademon");
    public static final ModelLayerLocation HUMANOID_LAYER = layer("parademon_humanoid");
    public static final ModelLayerLocation WINGS_LAYER = layer("parademon_humanoid_wings");
    /**
     * Each humanoid renderer scales its model by this size and its shadow by 0.5 times it, so the
     * brute is 1.43 / 1.1 = 1.3 times the humanoid, with shadow 0.715 against 0.55.
     */
    private static final float HUMANOID_SCALE = 1.1F;
    private static final float BRUTE_SCALE = 1.43F;

    private final ParademonFlyRenderer fly;
    private final ParademonHumanoidRenderer humanoid;
    private final ParademonHumanoidRenderer brute;

    public ParademonRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.6F;
        this.fly = new ParademonFlyRenderer(context);
        this.humanoid = new ParademonHumanoidRenderer(context, HUMANOID_SCALE);
        this.brute = new ParademonHumanoidRenderer(context, BRUTE_SCALE);
    }

    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("reawakening", name), "main");
    }

    public static LayerDefinition layer() {
        return dev.taltenex.reawakening.omega.client.ParademonGeometry.create();
    }

    public static LayerDefinition humanoidLayer() {
        return dev.taltenex.reawakening.omega.client.ParademonHumanoidGeometry.create();
    }

    public static LayerDefinition wingsLayer() {
        return dev.taltenex.reawakening.omega.client.ParademonWingsGeometry.create();
    }

    /**
     * The switch expression must cover every variant. Each case returns a renderer built once in
     * the constructor, so picking allocates nothing per frame.
     */
    private LivingEntityRenderer<ParademonEntity, ?> pick(ParademonEntity entity) {
        return switch (entity.variant()) {
            case FLY -> fly;
            case HUMANOID -> humanoid;
            case BRUTE -> brute;
        };
    }

    // Delegate to the renderer for the entity's variant.
    @Override
    public void render(ParademonEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Scaling, rotations, layers and, for humanoids, the ghost echoes all happen inside the
        // chosen renderer; this class draws nothing of its own.
        pick(entity).render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(ParademonEntity entity) {
        return pick(entity).getTextureLocation(entity);
    }
}
