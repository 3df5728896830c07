package dev.taltenex.reawakening.hv.client.dialogue;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The timer bar under a timed choice: a 186×4 frame with a lit bar that shrinks with the remaining
 * time and blinks red under a quarter.
 */
final class DialogueTimerBar {
    private DialogueTimerBar() {
    }

    /**
     * Draws the bar in the panel's virtual space, filled to {@code fraction} (clamped to 0..1) in
     * {@code color}.
     */
    static void render(GuiGraphics g, float fraction, int color) {
        int bx = DialogueMetrics.TIMER_X;
        int by = DialogueMetrics.TIMER_Y;
        int w = DialogueMetrics.TIMER_W;
        int th = DialogueMetrics.TIMER_H;
        DialogueTextures.draw(g, DialogueTextures.TIMER, bx, by, w, th);
        float f = Math.max(0.0F, Math.min(1.0F, fraction));
        // The fill sits inside a 1 px border, so it spans w - 2 pixels. A 186-wide frame at f =
        // 0.5 lights 92.
        int lit = Math.round((w - 2) * f);
        if (lit <= 0) {
            return;
        }
        // Below a quarter, the red swaps with the given colour every 200 ms of wall-clock time.
        boolean redline = f < 0.25F && (Util.getMillis() / 200L) % 2L == 0L;
        int rgb = redline ? 0xFF5050 : color;
        g.fill(bx + 1, by + 1, bx + 1 + lit, by + th - 1, 0xFF000000 | rgb);
        g.fill(bx + 1, by + 1, bx + 1 + lit, by + 2, 0x60FFFFFF);
    }

}
