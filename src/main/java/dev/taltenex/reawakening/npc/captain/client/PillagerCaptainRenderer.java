/*
 * Draws each captain with a PillagerCaptainModel baked from CaptainClient.LAYER and a 0.5 shadow
 * radius. It uses one fixed texture whatever the entity's state, and shrinks the pose stack
 * uniformly before the model is drawn.
 */
package dev.taltenex.reawakening.npc.captain.client;

import com.awakenedmod.awakened.core.npc.PoweredNpc;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The Pillager Captain's entity renderer. */
public final class PillagerCaptainRenderer extends MobRenderer<PoweredNpc, PillagerCaptainModel> {

    private static final ResourceLocation TEXTURE = ResourceLocation
        .fromNamespaceAndPath("reawakening", "textures/entity/pillager_captain.png");
    /** Uniform render scale of the model. */
    private static final float SCALE = 0.9375f;

    public PillagerCaptainRenderer(EntityRendererProvider.Context context) {
        super(context, new PillagerCaptainModel(context.bakeLayer(CaptainClient.LAYER)), 0.5f);
    }

    @Override
    protected void scale(PoweredNpc npc, PoseStack poseStack, float partialTick) {
        // Equal factors on all three axes keep the proportions, so at 0.9375 a part 16 pixels tall
        // renders 15 pixels tall.
        poseStack.scale(SCALE, SCALE, SCALE);
    }

    @Override
    public ResourceLocation getTextureLocation(PoweredNpc npc) {
        return TEXTURE;
    }
}
