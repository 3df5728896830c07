package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.GuiPanels;

import dev.taltenex.reawakening.hv.client.MissionAccent;
import dev.taltenex.reawakening.hv.net.MissionView;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/// One mission's row in the HUD stack: a 12px item icon, the title (clipped against the
/// party count and event chip on the right) over a state row with an optional clock, a
/// progress bar and the progress count, plus an optional info line beneath.
final class MissionHudRow {
    private static final int PAD = 4;
    private static final int ICON = 12;
    /**
     * 104px.
     */
    private static final int MIN_W = 13 * 8;   // width floor before the outer padding
    private static final int MAX_W = 148;      // width cap (long titles clip)
    private static final int INFO_H = 10;      // the optional modifier line's height
    static final int GOOD = 0xFF7CFF7C;  // complete
    private static final int DIM = 0xFFA8A8B0;  // the subdued caption grey
    private static final int CLOCK = 0xFFE6E6EE;  // the timer's normal color
    /**
     * RGB only; the alpha comes from withAlpha in backdrop.
     */
    private static final int BACKDROP = 0x0B0C10;

    private MissionHudRow() {
    }

    /// The row's height for [m] - +10 when a modifiers line rides beneath the state row.
    static int height(MissionView m) {
        // 20 covers the title row and the state row 11px below it; the info line adds INFO_H only
        // when needed says it is drawn.
        return PAD + 20 + PAD + (MissionHudInfoLine.needed(m) ? INFO_H : 0);
    }

    /// The row's width for [m]: icon + title + right-hand chips, bounded by the floor/cap.
    static int width(Font font, MissionView m) {
        int text = font.width(m.title().getString())
                + (m.party() > 0 ? font.width(party(m)) + 4 : 0)
                + (MissionAccent.isEvent(m) ? eventW(font) + 4 : 0);
        // The +8 is the outer padding. A 60px title with no party or event chip gives 12 + 4 + 60
        // = 76, raised to 104, so 112 wide.
        return Math.max(MIN_W, Math.min(MAX_W, ICON + PAD + text)) + 8;
    }

    private static String party(MissionView m) {
        return "×" + m.party();
    }

    private static int eventW(Font font) {
        return font.width(HvText.EVENT) + 4;
    }

    /// Translucent backdrop with a dark outline and a 1px accent stripe on the left.
    static void backdrop(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // A faint 1px outline around the panel.
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0x30000000);
        g.fill(x, y, x + w, y + h, com.awakenedmod.awakened.client.screen.GuiPanels.withAlpha(BACKDROP, 102));
        g.fill(x, y, x + 1, y + h, com.awakenedmod.awakened.client.screen.GuiPanels.withAlpha(accent, 136));
    }

    /// Draws the row at (x, y) [w] wide, using [accent] for the stripe and bar - GOOD
    /// once complete.
    static void draw(GuiGraphics g, Font font, MissionView m, int x, int y, int w, int accent) {
        boolean complete = m.complete();
        accent = MissionAccent.of(m, accent);
        int outline = complete ? GOOD : accent;
        backdrop(g, x, y, w, height(m), outline);

        // Icon: the real item, scaled to 75%.
        g.pose().pushPose();
        // Scaling the 16px item by 0.75 makes it the 12px ICON slot.
        g.pose().translate(x + PAD, y + PAD - 2, 0);
        g.pose().scale(0.75f, 0.75f, 1f);
        g.renderItem(HvUi.icon(m.icon()), 0, 0);
        g.pose().popPose();

        int tx = x + PAD + ICON + PAD;
        int right = x + w - PAD;
        if (m.party() > 0) {
            String txt = party(m);
            GuiPanels.rightString(g, font, txt, right, y + PAD, GuiPanels.lighten(accent, 0.35f));
            // Right-hand pieces are placed right to left, each pulling right in so the title clips
            // against what is left.
            right -= font.width(txt) + 4;
        }
        if (MissionAccent.isEvent(m)) {
            int ew = eventW(font);
            com.awakenedmod.awakened.client.screen.GuiPanels.chip(g, font, right - ew, y + PAD - 2, ew, 11, HvText.EVENT.getString(), 0xFFFF9A3C, true);
            right -= ew + 4;
        }
        // The title keeps at least 10px even when the party and event chips crowd it.
        g.drawString(font, com.awakenedmod.awakened.client.screen.GuiPanels.clip(font, m.title().getString(), Math.max(10, right - tx)),
                tx, y + PAD, complete ? GOOD : 0xFFFFFFFF);

        int my = y + PAD + 11;
        // The state row fills from the right too: clock first, then the status text left of it,
        // then the bar in the remainder.
        int after = x + w - PAD;
        int left = MissionClock.left(m);
        if (left >= 0) {
            String txt = MissionClock.format(left);
            GuiPanels.rightString(g, font, txt, after, my, MissionClock.color(left, CLOCK));
            after -= font.width(txt) + 5;
        }
        // A met objective that still has to be handed in shows the hand-in text in place of the
        // count.
        String status = complete && m.turnIn() ? HvText.HUD_HAND_IN.getString()
                : com.awakenedmod.awakened.client.screen.GuiPanels.questCount(Math.min(m.progress(), m.required()), m.required());
        int sw = font.width(status);
        // The bar ends 5px before the status text and never drops below 8px wide; its fill is
        // capped at 1 when progress exceeds required.
        com.awakenedmod.awakened.client.screen.GuiPanels.glossyBar(g, x + PAD + 1, my + 2, Math.max(8, after - sw - 5 - (x + PAD + 1)), 4,
                m.required() > 0 ? Math.min(1f, (float) m.progress() / m.required()) : 1f, outline);
        GuiPanels.rightString(g, font, status, after, my, complete ? GOOD : DIM);

        if (MissionHudInfoLine.needed(m)) {
            // Starts at the bar's x and stops PAD short of the right edge.
            MissionHudInfoLine.draw(g, font, m, x + PAD + 1, my + 11, w - 2 * PAD - 1);
        }
    }
}
