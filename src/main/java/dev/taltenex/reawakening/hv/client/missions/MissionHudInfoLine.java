package dev.taltenex.reawakening.hv.client.missions;

import dev.taltenex.reawakening.hv.client.MissionSites;
import dev.taltenex.reawakening.hv.net.MissionView;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/// The info line under a HUD mission row: the site compass (when the mission's site is
/// here) followed by the modifier labels, joined with dots on one clipped line.
final class MissionHudInfoLine {
    /**
     * COMPASS and SEP are RGB style colors with no alpha byte; PLAIN is the drawString base color
     * and carries its alpha.
     */
    private static final int COMPASS = 0xE6E6EE;
    private static final int SEP = 0x6E6E78;
    private static final int PLAIN = 0xFFA8A8B0;

    private MissionHudInfoLine() {
    }

    /// Whether the line has anything to say (else the backdrop stays one row shorter).
    static boolean needed(MissionView m) {
        // Must agree with what draw puts on the line, since MissionHudRow adds INFO_H from this.
        return !m.modifiers().isEmpty() || MissionSites.here(m);
    }

    /// Draws the compass + modifier facts at (x, y), clipped to [maxW] with an ellipsis.
    static void draw(GuiGraphics g, Font font, MissionView m, int x, int y, int maxW) {
        var line = Component.empty();
        // Tracks whether anything precedes, so a separator only ever goes between two items, never
        // first.
        boolean empty = true;
        if (MissionSites.here(m)) {
            line.append(Component.literal(MissionSites.compass(m)).withStyle(s -> s.withColor(COMPASS)));
            empty = false;
        }
        for (Component l : m.modifiers()) {
            if (!empty) line.append(Component.literal(" · ").withStyle(s -> s.withColor(SEP)));
            line.append(l);
            empty = false;
        }
        FormattedCharSequence seq = line.getVisualOrderText();
        // On overflow the line is cut to maxW less the ellipsis width, then the ellipsis appended;
        // max(0) keeps the width non-negative when maxW is narrower than the ellipsis.
        if (font.width(line) > maxW) {
            var ell = Component.literal("…");
            seq = Language.getInstance().getVisualOrder(
                    FormattedText.composite(
                            font.substrByWidth(line, Math.max(0, maxW - font.width("…"))), ell));
        }
        g.drawString(font, seq, x, y, PLAIN);
    }
}
