// Stand-in for Minecraft 1.21.1: VillagerRenderer, written from how reAwakening calls it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class VillagerRenderer extends MobRenderer<Villager, VillagerModel<Villager>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/villager/villager.png");

    public VillagerRenderer(EntityRendererProvider.Context context) {
        // None of Minecraft's head, profession or crossed-arms item layers are added.
        super(context, new VillagerModel<>(context.bakeLayer(ModelLayers.VILLAGER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(Villager entity) {
        return TEXTURE;
    }

    @Override
    protected void scale(Villager entity, PoseStack pose, float partialTick) {
        // Babies keep a 0.5 shadow here; Minecraft sets 0.25.
        float s = entity.isBaby() ? 0.46875F : 0.9375F;
        pose.scale(s, s, s);
    }
}
