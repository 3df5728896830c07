// Stand-in for Minecraft 1.21.1: InventoryScreen, written from how reAwakening calls it.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The player inventory screen; here only its entity-preview helper. */
public class InventoryScreen {
    /** Renders the entity through its renderer into the GUI pose (drawing itself is inert). */
    public static void renderEntityInInventory(GuiGraphics graphics, float x, float y, float scale, Vector3f translate,
                                               Quaternionf pose, Quaternionf cameraOrientation, LivingEntity entity) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        PoseStack stack = graphics.pose();
        stack.pushPose();
        stack.translate(x, y, 50.0F);
        stack.scale(scale, scale, -scale);
        stack.translate(translate.x, translate.y, translate.z);
        stack.mulPose(pose);
        // Ignores cameraOrientation, which Minecraft applies to the camera while turning shadows
        // off.
        mc.getEntityRenderDispatcher().render(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, stack, mc.renderBuffers().bufferSource(),
                LightTexture.FULL_BRIGHT);
        mc.renderBuffers().bufferSource().endBatch();
        stack.popPose();
    }
}
