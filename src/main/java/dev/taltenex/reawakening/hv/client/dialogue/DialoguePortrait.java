package dev.taltenex.reawakening.hv.client.dialogue;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** A speaker portrait flanking the nameplate, tinted by the active theme. */
final class DialoguePortrait {
    /** Inset of the portrait's window from its frame edge. */
    private static final int WINDOW_INSET = 3;

    private DialoguePortrait() {}

    /**
     * Draws one side's portrait: {@code entity} previews inside the frame, or - failing that - the
     * frame alone shows. {@code left} mirrors the art and the speaking arrow.
     */
    static void render(GuiGraphics g, DialogueViewport view, LivingEntity entity, boolean left, boolean active, int accent) {
        int x = left ? DialogueMetrics.LEFT_PORTRAIT_X : DialogueMetrics.RIGHT_PORTRAIT_X;
        int y = DialogueMetrics.PORTRAIT_Y;
        int w = DialogueMetrics.PORTRAIT_W;
        int h = DialogueMetrics.PORTRAIT_H;

        DialogueTextures.draw(g, DialogueTextures.PORTRAIT_BG, x, y, w, h);

        // The 38x36 frame leaves a 32x30 window for the model.
        int wx0 = x + WINDOW_INSET;
        int wy0 = y + WINDOW_INSET;
        int wx1 = x + w - WINDOW_INSET;
        int wy1 = y + h - WINDOW_INSET;

        // The entity preview is scissored to the portrait's window.
        if (entity != null) {
            // The scissor takes screen coordinates, so the virtual window corners are projected
            // through the view first.
            g.enableScissor(view.toScreenX(wx0), view.toScreenY(wy0),
                  view.toScreenX(wx1), view.toScreenY(wy1));
            // The model is centred on the frame and anchored 15 px down. The last argument mirrors
            // the left-side model.
            PortraitEntityRenderer.render(g, entity, x + w / 2f, y + 15f, left ? -1f : 1f);
            g.disableScissor();
        }

        // Dim the non-speaker's window; pushed in front of the model.
        g.pose().pushPose();
        // Lifting by 200 in z puts the dim, the frame and the trim over the model. The popPose at
        // the end must match this push.
        g.pose().translate(0.0F, 0.0F, 200.0F);
        if (!active) {
            g.fill(wx0, wy0, wx1, wy1, 0x70101218);
        }

        ResourceLocation front = left ? DialogueTextures.PORTRAIT_LEFT : DialogueTextures.PORTRAIT_RIGHT;
        ResourceLocation trim = left ? DialogueTextures.PORTRAIT_TRIM_LEFT : DialogueTextures.PORTRAIT_TRIM_RIGHT;
        DialogueTextures.draw(g, front, x, y, w, h);
        // The non-speaker's trim uses the halved accent.
        DialogueTheme.tint(g, active ? accent : dim(accent));
        DialogueTextures.draw(g, trim, x, y, w, h);

        if (active) {
            // speaking arrow beside the active portrait.
            int sx = left ? -103 : 97;
            int sv = left ? 0 : 8;
            DialogueTextures.icon(g, sx, 20, sv, 6, 6, 9);
        }
        DialogueTheme.reset(g);
        g.pose().popPose();
    }

    /** Halved {@code accent} for the non-speaker's dim ring. */
    private static int dim(int accent) {
        // Shifts each channel right one bit. The mask stops bits from bleeding into the
        // neighbouring channel: 0xFF8040 becomes 0x7F4020.
        return (accent >> 1) & 0x7f7f7f;
    }
}
