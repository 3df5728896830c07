/*
 * Draws the faction-choice screen and reports its height by summing the same pieces draw() lays
 * out: an optional switch banner, the wrapped intro, then two equal-size panels side by side. A
 * panel's choose button sets the screen's confirm choice. While that choice is set, the panel
 * shows the warning with Confirm and Cancel, and Confirm calls s.choose(). The banner and panel
 * heights come from shared helpers, so measuring and drawing agree.
 */
package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.GuiPanels;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.client.screen.card.CardStyle;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.faction.Faction;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** The faction-choice face - the intro, an optional switch warning, and two faction panels to pick a side. */
final class PickerFace implements HvFace {
    private static final int GAP = 10;
    private static final int PAD = 8;
    private static final int EMBLEM = 32; // a faction's emblem, drawn large where the faction is chosen

    private static final int BULLET = 8; // indent of the bullet text past its dot

    @Override
    public int height(HvScreen s, Font f, int bodyW) {
        int panelW = panelW(bodyW);
        int body = lines(f, HvText.PICK_INTRO, bodyW) * 9;
        // bannerH includes the banner's trailing 8px gap, matching drawBanner's return of y + h +
        // 8.
        return bannerH(s, f, bodyW) + body + 8 + panelH(f, panelW);
    }

    @Override
    public void draw(CardGfx g, HvScreen s, int x, int y, int bodyW) {
        int cy = y;
        if (s.switching()) cy = drawBanner(g, s, x, cy, bodyW);
        for (String line : g.wrap(HvText.PICK_INTRO, bodyW)) {
            g.text(line, x, cy, 0xFFC9C3B8);
            cy += 9;
        }
        cy += 8;
        int panelW = panelW(bodyW);
        int panelH = panelH(g.font, panelW);
        drawPanel(g, s, Faction.HERO, HvText.HERO_LINES, x, cy, panelW, panelH);
        drawPanel(g, s, Faction.VILLAIN, HvText.VILLAIN_LINES, x + panelW + GAP, cy, panelW, panelH);
    }

    /** The switch warning plus a one-click way back. */
    private int drawBanner(CardGfx g, HvScreen s, int x, int y, int w) {
        // Taking the 8px gap back out gives the box height. The wrap width w - 28 - 42 must match
        // the one in bannerH, so the lines counted there are the lines drawn here, with room left
        // for the cancel chip.
        int h = bannerH(s, g.font, w) - 8;
        g.fill(x, y, w, h, 0xFF141210);
        g.fill(x + 1, y + 1, w - 2, h - 2, 0xFF0C0B0A);
        g.fill(x + 1, y + 1, 2, h - 2, 0xFFE58A78);
        List<String> body = g.wrap(HvText.switchWarn(HvClientState.renown()), w - 28 - 42);
        for (int i = 0; i < body.size(); i++) {
            g.text(body.get(i), x + 8, y + 5 + i * 9, 0xFFE58A78);
        }
        g.chip(x + w - 6, y + (h - 12) / 2, HvText.CANCEL.getString(), true, "hv/switch_back", s::cancelSwitch);
        return y + h + 8;
    }

    /** A faction panel: coloured frame, emblem, banner name, bulleted pitch, warning, button. */
    private void drawPanel(CardGfx g, HvScreen s, Faction f, Component[] lines, int x, int y, int w, int h) {
        String id = "hv/panel/" + f.name();
        boolean mine = HvClientState.myFaction() == f;
        boolean confirming = s.confirmChoice() == f;
        // The frame stays in the accent colour while this panel awaits confirmation, not only
        // while it is hovered.
        boolean hot = g.hover(id) || confirming;
        int accent = f.color;
        g.fill(x, y, w, h, hot ? accent : 0xFF141210);
        g.fill(x + 1, y + 1, w - 2, h - 2, 0xFF363330);
        g.fill(x + 1, y + 1, w - 2, 3, accent);
        g.fill(x + 1, y + 4, w - 2, 1, GuiPanels.darken(accent, 0.35f));
        g.hit(x, y, w, h, id);

        int cy = y + PAD + 2;
        g.texture(HvUi.emblem(f), x + (w - EMBLEM) / 2, cy, EMBLEM);
        cy += EMBLEM + 4;
        Component title = CardGfx.bold(f.title());
        g.scaled(title, x + (w - g.width(title) * 2) / 2, cy, CardStyle.opaque(GuiPanels.lighten(accent, 0.20f)), 2);
        cy += 24;

        int textW = w - PAD * 2 - BULLET;
        for (Component line : lines) {
            List<String> wrapped = g.wrap(line, textW);
            g.fill(x + PAD + 1, cy + 3, 3, 3, accent); // the bullet dot
            for (String part : wrapped) {
                g.text(part, x + PAD + BULLET, cy, 0xFFC9C3B8);
                cy += 9;
            }
            cy += 3;
        }

        // Buttons are anchored to the panel bottom rather than following the text, so both panels'
        // buttons line up even when one pitch is shorter.
        int btnY = y + h - PAD - 16;
        // The warning sits just above the buttons.
        if (confirming) {
            List<String> warn = g.wrap(HvText.WARN, w - PAD * 2);
            // The warning stacks upward from the buttons. panelH always reserves space for it, so
            // showing it never resizes the panel.
            int wy = btnY - 4 - warn.size() * 9;
            for (String line : warn) {
                g.text(line, x + PAD, wy, 0xFFE58A78);
                wy += 9;
            }
            // The second button takes the remainder, so odd widths still fill the row. For
            // example, w 150 gives two 64px buttons with a 6px gap.
            int half = (w - PAD * 2 - 6) / 2;
            HvUi.button(g, x + PAD, btnY, half, HvText.CONFIRM, accent, false, id + "/yes", () -> s.choose(f));
            HvUi.button(g, x + PAD + half + 6, btnY, w - PAD * 2 - half - 6, HvText.CANCEL, 0xFF3A3632, false, id + "/no", () -> s.setConfirmChoice(null));
        } else if (mine) {
            HvUi.button(g, x + PAD, btnY, w - PAD * 2, HvText.CURRENT, accent, true, id + "/go", null);
        } else {
            HvUi.button(g, x + PAD, btnY, w - PAD * 2, HvText.CHOOSE, accent, false, id + "/go", () -> s.setConfirmChoice(f));
        }
    }

    private static int bannerH(HvScreen s, Font f, int bodyW) {
        // For example, a two-line warning gives max(24, 28) + 8 = 36.
        return s.switching() ? Math.max(24, lines(f, HvText.switchWarn(HvClientState.renown()), bodyW - 28 - 42) * 9 + 10) + 8 : 0;
    }

    private static int panelW(int bodyW) {
        // For example, bodyW 300 gives 145, which places the second panel at x + 155 so it ends
        // flush at 300.
        return (bodyW - GAP) / 2;
    }

    /** Panel height - emblem, title, the bulleted pitch sized to whoever is taller, then warning and button. */
    private static int panelH(Font f, int panelW) {
        int textW = panelW - PAD * 2 - BULLET;
        int bullets = Math.max(bulletsH(f, HvText.HERO_LINES, textW), bulletsH(f, HvText.VILLAIN_LINES, textW));
        int fact = lines(f, HvText.WARN, panelW - PAD * 2) * 9 + 4;
        // The fixed parts above the bullets sum to 70. Sizing the bullets to the taller side keeps
        // both panels the same height.
        return PAD + 2 + EMBLEM + 4 + 24 + bullets + 6 + fact + 16 + PAD;
    }

    private static int bulletsH(Font f, Component[] lines, int textW) {
        int h = 0;
        // Each bullet counts its wrapped lines plus a 3px gap, mirroring the loop in drawPanel.
        for (Component line : lines) h += lines(f, line, textW) * 9 + 3;
        return h;
    }

    /** Number of wrapped lines the text takes at the given width, at least one. */
    static int lines(Font f, Component text, int maxWidth) {
        // The floor of 8 keeps split from getting a zero or negative width. PersonaFace also uses
        // this method for its intro height.
        return Math.max(1, f.split(text, Math.max(8, maxWidth)).size());
    }
}
