package dev.taltenex.reawakening.hv.client.dialogue;

import dev.taltenex.reawakening.hv.net.DialogueOption;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** One option button: its slot, lit layer stack, number badge, and centred label. */
final class DialogueOptionButton {
    final DialogueOption option;
    /**
     * This is the position in the page's option list, not in this button list. The number badge
     * and the number keys both use it.
     */
    final int index;
    final int x;
    final int y;
    final boolean wide;
    /** List-scroll offset in pixels; the button slides up by it. */
    int shift;

    private DialogueOptionButton(DialogueOption option, int index, int x, int y, boolean wide) {
        this.option = option;
        this.index = index;
        this.x = x;
        this.y = y;
        this.wide = wide;
    }

    /**
     * Wide options span the full box; consecutive non-wide options pair up side by side -
     * a non-wide option with no partner left is centred alone on its row at half width.
     */
    static List<DialogueOptionButton> layout(List<DialogueOption> options, int top) {
        List<DialogueOptionButton> buttons = new ArrayList<>();
        int row = 0;
        int i = 0;
        while (i < options.size()) {
            int y = top + row * (DialogueMetrics.OPTION_H + DialogueMetrics.OPTION_GAP);
            DialogueOption o = options.get(i);
            if (o.wide()) {
                buttons.add(new DialogueOptionButton(o, i, DialogueMetrics.BOX_X, y, true));
                i++;
            } else if (i + 1 < options.size() && !options.get(i + 1).wide()) {
                // A pair: the left half starts at the box edge (-98), the right half at -98 + 96 +
                // 4 = 2, ending on the box's right edge at 98.
                buttons.add(new DialogueOptionButton(o, i, DialogueMetrics.BOX_X, y, false));
                buttons.add(new DialogueOptionButton(options.get(i + 1), i + 1,
                      DialogueMetrics.BOX_X + DialogueMetrics.OPTION_HALF_W
                      + DialogueMetrics.OPTION_GAP, y, false));
                i += 2;
            } else {
                // A lone half-width option, including one followed by a wide option, is centred at
                // -98 + (196 - 96) / 2 = -48.
                buttons.add(new DialogueOptionButton(o, i,
                      DialogueMetrics.BOX_X + (DialogueMetrics.BOX_W
                                               - DialogueMetrics.OPTION_HALF_W) / 2, y, false));
                i++;
            }
            row++;
        }
        return buttons;
    }

    /** The list's row count, for scroll clamping. */
    static int rows(List<DialogueOptionButton> buttons) {
        // Pairs share a row, so the count comes from the y span and relies on buttons being added
        // top to bottom. First at 95 and last at 145 gives 50 / 25 + 1 = 3.
        return buttons.isEmpty() ? 0
              : (buttons.get(buttons.size() - 1).y - buttons.get(0).y)
                      / (DialogueMetrics.OPTION_H + DialogueMetrics.OPTION_GAP)
                + 1;
    }

    int width() {
        return wide ? DialogueMetrics.OPTION_FULL_W : DialogueMetrics.OPTION_HALF_W;
    }

    /**
     * Coordinates are virtual. The hit area moves with the scroll shift, and its right and bottom
     * edges are exclusive.
     */
    boolean contains(double vx, double vy) {
        int sy = y - shift;
        return vx >= x && vx < x + width() && vy >= sy && vy < sy + DialogueMetrics.OPTION_H;
    }

    /** Grid row this button sits on (0-based) for the given list {@code top}. */
    int row(int top) {
        return (y - top) / (DialogueMetrics.OPTION_H + DialogueMetrics.OPTION_GAP);
    }

    void render(GuiGraphics g, Font font, double vx, double vy) {
        g.pose().pushPose();
        // slide the button up by the list scroll.
        g.pose().translate(0.0F, -shift, 0.0F);
        draw(g, font, vx, vy);
        g.pose().popPose();
    }

    private void draw(GuiGraphics g, Font font, double vx, double vy) {
        int w = width();
        int h = DialogueMetrics.OPTION_H;
        boolean enabled = option.enabled();
        boolean hover = enabled && contains(vx, vy);
        // The state picks a 21-high slice of a texture three slices tall: rest at v 0, hover at
        // 21, disabled at 42.
        int state = !enabled ? 2 : hover ? 1 : 0;

        // base layer: one of three stacked states (rest, hover, disabled).
        DialogueTextures.draw(g,
              wide ? DialogueTextures.BUTTON_FULL : DialogueTextures.BUTTON,
              x, y, 0, state * h, w, h, w, h * 3);

        // accent layer: the option's accent colour, halved when disabled.
        int acc = DialogueTheme.accent(option.accent());
        // A negative accent skips the accent layer entirely.
        if (acc >= 0) {
            // Each channel is halved: shift, then mask so no bit carries into the next channel.
            // For example, 0xFF8040 becomes 0x7F4020.
            DialogueTheme.tint(g, enabled ? acc : (acc >> 1) & 0x7f7f7f);
            DialogueTextures.draw(g,
                  wide ? DialogueTextures.BUTTON_FULL_ACCENT : DialogueTextures.BUTTON_ACCENT,
                  x, y, w, h);
            DialogueTheme.reset(g);
        }

        // position badge - 1-9 for the number keys.
        if (index < 9) {
            // Only the first nine options get a badge, matching the digits numberKey accepts.
            g.drawString(font, Integer.toString(index + 1), x + 6, y + 7,
                  DialogueTheme.KEY_HINT, true);
        }

        // 24 px are reserved for the badge and padding. The label is centred 4 px right of the
        // button's centre.
        FormattedCharSequence shown = fit(font, option.text(), w - 24);
        g.drawString(font, shown, x + 4 + (w - font.width(shown)) / 2, y + 7,
              enabled ? DialogueTheme.OPTION_TEXT : DialogueTheme.OPTION_TEXT_DISABLED, true);
    }

    /** {@code text} clipped to {@code maxW} with an ellipsis - server-supplied labels must never overflow the button. */
    private static FormattedCharSequence fit(Font font, Component text, int maxW) {
        if (font.width(text) <= maxW) {
            return text.getVisualOrderText();
        }
        // The ellipsis width is reserved first, so the clipped label plus the dots stays within
        // maxW.
        FormattedText clipped = font.substrByWidth(text, maxW - font.width("..."));
        return Language.getInstance().getVisualOrder(
              FormattedText.composite(clipped, FormattedText.of("...")));
    }
}
