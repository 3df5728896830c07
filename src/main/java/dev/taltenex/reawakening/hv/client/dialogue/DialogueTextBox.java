package dev.taltenex.reawakening.hv.client.dialogue;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The dialogue box's typewriter text and its paged scroll. */
final class DialogueTextBox {
    // text-area rect (inset from the box border).
    static final int TEXT_X = DialogueMetrics.BOX_X + 9;
    /**
     * Text starts at (-89, 24). The 168 px width leaves a right margin for the arrows at x 85.
     */
    static final int TEXT_Y = DialogueMetrics.BOX_Y + 8;
    static final int TEXT_W = DialogueMetrics.BOX_W - 28;
    static final int LINE_H = 10;
    /** Visible body lines before the text scrolls. */
    static final int VISIBLE = 6;

    /** Position of the scroll arrows. */
    private static final int ARROW_X = DialogueMetrics.BOX_X + DialogueMetrics.BOX_W - 13;
    /**
     * UP_Y = 24, level with the first line. DOWN_Y = 16 + 74 - 13 = 77.
     */
    private static final int UP_Y = DialogueMetrics.BOX_Y + 8;
    private static final int DOWN_Y = DialogueMetrics.BOX_Y + DialogueMetrics.BOX_H - 13;

    /** Reveal pace: ~40 chars/sec. */
    private static final float CHARS_PER_MS = 0.04f;

    private final TypedLines lines;
    /**
     * Set at construction. Each page gets a new box, which restarts the reveal.
     */
    private final long startMs = Util.getMillis();
    private boolean skipped;
    private int scroll;

    DialogueTextBox(Font font, List<Component> source) {
        this.lines = new TypedLines(font, source, TEXT_W);
    }

    /** Revealed prefix length right now. */
    int revealed() {
        if (skipped) {
            return lines.totalChars();
        }
        // At 0.04 chars per ms, 100 characters show after 2.5 s. The cast truncates.
        return Math.min(lines.totalChars(),
              (int) ((Util.getMillis() - startMs) * CHARS_PER_MS));
    }

    boolean typing() {
        return revealed() < lines.totalChars();
    }

    void finishTyping() {
        skipped = true;
    }

    /** How many lines the body can scroll past the visible window. */
    int maxScroll() {
        // Nine wrapped lines give a maximum scroll of 3.
        return Math.max(0, lines.size() - VISIBLE);
    }

    boolean canScrollUp() {
        return scroll > 0;
    }

    boolean canScrollDown() {
        return scroll < maxScroll();
    }

    void scrollBy(int lines) {
        scroll = Math.max(0, Math.min(maxScroll(), scroll + lines));
    }

    /** Clicking an arrow scrolls its direction; returns whether it consumed the click. */
    boolean clickArrows(double mouseX, double mouseY) {
        // The hit areas are padded around the icons: x from ARROW_X - 2 to ARROW_X + 9, y from 3
        // above to 7 below each arrow. An arrow that can't scroll doesn't consume the click.
        if (mouseX < ARROW_X - 2 || mouseX > ARROW_X + 9) {
            return false;
        }
        if (mouseY >= UP_Y - 3 && mouseY <= UP_Y + 7 && canScrollUp()) {
            scrollBy(-1);
            return true;
        }
        if (mouseY >= DOWN_Y - 3 && mouseY <= DOWN_Y + 7 && canScrollDown()) {
            scrollBy(1);
            return true;
        }
        return false;
    }

    void render(GuiGraphics g, Font font, int acc, boolean advanceLit) {
        int bx = DialogueMetrics.BOX_X;
        int by = DialogueMetrics.BOX_Y;
        DialogueTextures.draw(g, DialogueTextures.BOX, bx, by, DialogueMetrics.BOX_W, DialogueMetrics.BOX_H);
        DialogueTheme.tint(g, acc);
        DialogueTextures.draw(g, DialogueTextures.BOX_TRIM, bx, by, DialogueMetrics.BOX_W, DialogueMetrics.BOX_H);
        DialogueTheme.reset(g);
        int shown = revealed();
        // while typing, keep the revealing line in view (never scroll past it).
        if (!skipped && typing()) {
            scroll = Math.max(scroll,
                  Math.min(maxScroll(), lines.lineOf(shown) - VISIBLE + 1));
        }
        int last = Math.min(lines.size(), scroll + VISIBLE);
        for (int i = scroll; i < last; i++) {
            g.drawString(font, lines.visible(i, shown), TEXT_X,
                  TEXT_Y + (i - scroll) * LINE_H, DialogueTheme.TEXT, false);
        }
        // arrows only while scrollable; the down arrow bobs.
        boolean lit = (Util.getMillis() / 400 % 2) == 0;
        if (canScrollUp()) {
            DialogueTextures.icon(g, ARROW_X, UP_Y, 0, 0, 7, 4);
        }
        // The down arrow and the advance nudge both wait for typing to finish. The arrow wins
        // while more text is below.
        if (canScrollDown() && !typing()) {
            DialogueTextures.icon(g, ARROW_X, DOWN_Y + (lit ? 1 : 0), 8, 0, 7, 4);
        } else if (advanceLit && !typing() && Util.getMillis() / 300 % 3 != 2) {
            // page without options: a blinking, accent-tinted advance nudge.
            DialogueTheme.tint(g, acc);
            // The nudge shows for 600 of every 900 ms and bobs on the arrow's 400 ms beat.
            DialogueTextures.icon(g, ARROW_X, DOWN_Y - 1 + (lit ? 1 : 0), 16,
                  0, 7, 5);
            DialogueTheme.reset(g);
        }
    }
}
