package dev.taltenex.reawakening.surfer.flight.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * The cosmic flight aura: two scrolling {@link RenderType#energySwirl} shells
 * drawn over the normal player model while the player is flying.
 */
public class CosmicAuraLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/surfer/flight_aura.png");

    /** Pivot height the shells scale about. */
    private static final float MIDDLE = 0.75F;

    public CosmicAuraLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Players with no flight state read as 0 from FlightMotion, so they are skipped here, as
        // are players whose flight has fully faded.
        int id = player.getId();
        float fly = FlightMotion.fly(id, partialTick);
        if (fly <= 0F || player.isInvisible()) {
            return;
        }
        float board = FlightMotion.board(id, partialTick);

        // Strongest while on the board, weaker off it.
        float strength = fly * (0.55F + 0.45F * board);
        // A slow, uneven breathing pulse.
        float breath = 0.85F + 0.15F * Mth.sin(ageInTicks * 0.21F) + 0.05F * Mth.sin(ageInTicks * 0.67F);
        // Breath ranges 0.65 to 1.05, so vis can slightly exceed 1 at full strength. The channels
        // are clamped in shell().
        float vis = strength * breath;

        // Inner shell: cool white/blue swirl, hugging the body.
        shell(pose, buffers, ageInTicks * 0.011F, ageInTicks * 0.017F, 1.06F, vis, 0.55F, 0.90F, 1.00F);
        // Outer shell: larger, dimmer, scrolling the other way.
        float flame = 1.14F + 0.02F * Mth.sin(ageInTicks * 0.15F);
        // The outer shell is 0.75 of the inner brightness, and its negated U scroll makes it drift
        // the opposite way.
        shell(pose, buffers, -ageInTicks * 0.008F, ageInTicks * 0.012F, flame,
                strength * breath * 0.75F, 0.60F, 0.40F, 1.00F);
    }

    /** Draws one swirl shell over the player model, scaled about the midsection. */
    private void shell(PoseStack pose, MultiBufferSource buffers,
                       float uScroll, float vScroll, float scale, float brightness,
                       float baseR, float baseG, float baseB) {
        // Brightness tints the RGB channels, which are clamped to 0..1. Alpha stays 1.
        int color = FastColor.ARGB32.colorFromFloat(1F, Mth.clamp(baseR * brightness, 0F, 1F),
                Mth.clamp(baseG * brightness, 0F, 1F), Mth.clamp(baseB * brightness, 0F, 1F));

        // Translate, scale, translate back scales about y = MIDDLE rather than the feet. The
        // push/pop keeps the scale out of later layers.
        pose.pushPose();
        pose.translate(0F, MIDDLE, 0F);
        pose.scale(scale, scale, scale);
        pose.translate(0F, -MIDDLE, 0F);
        VertexConsumer consumer = buffers.getBuffer(
                RenderType.energySwirl(TEXTURE, uScroll % 1F, vScroll % 1F));
        // 0xF000F0 is full block and sky light, so the shell glows regardless of the world light.
        getParentModel().renderToBuffer(pose, consumer, 0xF000F0, OverlayTexture.NO_OVERLAY, color);
        pose.popPose();
    }
}
