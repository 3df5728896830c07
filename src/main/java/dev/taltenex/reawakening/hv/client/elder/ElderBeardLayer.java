/*
 * Draws a box-built beard on each villager that the client state has marked as an elder, as an
 * extra layer on the villager renderer. For each villager each frame, render first drops
 * invisible, baby and unmarked villagers, then moves the pose stack onto the parent model's head
 * so the beard follows the head's motion. It then draws the beard with one cutout texture. The
 * push and pop must stay paired so that later layers get the stack back unchanged.
 */
package dev.taltenex.reawakening.hv.client.elder;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

/** Hangs a moustache + chin beard off every elder villager. */
public final class ElderBeardLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("reawakening",
            "textures/entity/elder_beard.png");

    /**
     * Baked once, when the layer is built, and reused for every villager on every frame.
     */
    private final ModelPart beard = ElderBeardModel.bake();

    public ElderBeardLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light,
                       Villager villager, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Visible adult elders only; the cheap checks go before the client-state lookup.
        if (villager.isInvisible() || villager.isBaby() || !ElderClientState.is(villager.getId())) {
            return;
        }
        // Ride the head through every bob, turn and nod.
        pose.pushPose();
        getParentModel().getHead().translateAndRotate(pose);
        // The no-cull cutout type draws the thin boxes from both sides. The overlay coordinates
        // give the beard the same hurt tint as the villager's body.
        beard.render(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
                light, LivingEntityRenderer.getOverlayCoords(villager, 0.0F));
        pose.popPose();
    }
}
