/*
 * Builds and lays out a mission row's modifier chips. labels() puts an orange Event chip ahead of
 * the mission's own modifiers. height() and draw() wrap those chips into rows with the same test,
 * so the space height() reports is the space draw() fills. Each chip is tinted from its label's
 * own text colour.
 */
package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.GuiPanels;
import com.awakenedmod.awakened.client.screen.card.CardGfx;

import dev.taltenex.reawakening.hv.client.MissionAccent;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

/** Modifier tags under a row - an "Event" chip for event contracts first. */
final class ModifierChips {
    private static final int H = 12;
    private static final int GAP = 3;
    private static final int PLAIN = 0xFFC8C8D0;

    private ModifierChips() {}

    /** Chip labels for a row - the Event tag first, if this is an event contract. */
    static List<Component> labels(MissionView m) {
        List<Component> out = new ArrayList<>(m.modifiers().size() + 1);
        if (MissionAccent.isEvent(m)) {
            out.add(HvText.EVENT.copy()
                    .withStyle(s -> s.withColor(0xFF9A3C)));
        }
        out.addAll(m.modifiers());
        return out;
    }

    static int height(Font f, List<Component> labels, int maxW) {
        int rows = 0, rowW = maxW;
        for (Component label : labels) {
            int w = width(f, label, maxW);
            // rowW starts at maxW, so the first label always opens row one. For example, maxW 100
            // with three 40px chips gives rows of two and one, so the height is 2*12+3 = 27px. An
            // empty list yields 0.
            if (rowW + w > maxW) {
                rows++;
                rowW = 0;
            }
            rowW += w + GAP;
        }
        return rows == 0 ? 0 : rows * H + (rows - 1) * GAP;
    }

    static void draw(CardGfx g, List<Component> labels, int x0, int y, int maxW) {
        // Starting one row above y makes the first forced wrap land exactly on y. The wrap test
        // here must stay in step with height().
        int rowW = maxW, rowY = y - H - GAP;
        for (Component label : labels) {
            int w = width(g.font, label, maxW);
            if (rowW + w > maxW) {
                rowY += H + GAP;
                rowW = 0;
            }
            chip(g, label, x0 + rowW, rowY, w);
            rowW += w + GAP;
        }
    }

    private static int width(Font f, Component label, int maxW) {
        // Clamped to maxW so a long label never overruns its row; chip() clips the text to fit.
        return Math.min(maxW, f.width(label.getString()) + 8);
    }

    private static void chip(CardGfx g, Component label, int cx, int cy, int w) {
        int accent = color(label);
        g.fill(cx, cy, w, H, 0xFF141210);
        g.fill(cx + 1, cy + 1, w - 2, H - 2, GuiPanels.blend(0xFF3A3632, accent, 0.18f));
        // Lit top rule - the keycap highlight edge.
        g.fill(cx + 1, cy + 1, w - 2, 1, GuiPanels.blend(0xFF3A3632, accent, 0.40f));
        String text = g.clip(label.getString(), w - 6);
        int textX = cx + (w - g.width(text) + 1) / 2;
        g.text(text, textX, cy + 2, GuiPanels.lighten(accent, 0.15f));
    }

    private static int color(Component label) {
        TextColor c = label.getStyle().getColor();
        // Labels with no colour fall back to PLAIN. A set colour carries no alpha, so full opacity
        // is ORed in.
        return c == null ? PLAIN : 0xFF000000 | c.getValue();
    }
}
