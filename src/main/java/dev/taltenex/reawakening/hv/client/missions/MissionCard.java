package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.GuiPanels;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.client.screen.card.CardStyle;

import dev.taltenex.reawakening.hv.client.MissionAccent;
import dev.taltenex.reawakening.hv.client.MissionSites;
import dev.taltenex.reawakening.hv.net.MissionView;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/// One mission as a card: accent stripe, icon slot, title + giver, modifier chips, the
/// description, a progress bar, a HAND IN chip or DONE mark once complete, and an ABANDON
/// chip that asks for confirmation before giving the mission up.
final class MissionCard {
    private static final int PAD = 6;
    private static final int SLOT = 20;
    private static final int TEXT_X = PAD + SLOT + PAD;   // 34 - title/giver/description start
    private static final int MAX_DESC = 3;   // description lines past this are clipped
    private static final int CHIPS_GAP = 4;   // space under the modifier chip row
    private static final int WHERE_H = 13;   // the "where" line: time + distance/compass, above the progress bar

    private MissionCard() {
    }

    /// Total card height: header (title + giver) + chip row + description block + where line + progress bar.
    static int height(Font font, MissionView m, int cardW) {
        // Same width as textW in draw, so the wrapped line count here matches what paragraph
        // draws.
        int wrapW = cardW - TEXT_X - PAD;
        // Every term mirrors a step in draw: 22 is the title and giver rows (11 each), 9 + 5 + 12
        // is the bar plus the 14px drop to the chip row and that row. Changing one side without
        // the other misplaces cards and throws off the scroll math in MissionsFace.
        return PAD + 22
                + chipsH(font, m, wrapW)
                + Math.min(MAX_DESC, PickerFace.lines(font, m.description(), wrapW)) * 9 + 4
                + (hasWhere(m) ? WHERE_H : 0)
                + 9 + 5 + 12 // progress bar + row
                + PAD;
    }

    /// The modifier chip row's height (0 when there are no labels to chip).
    private static int chipsH(Font font, MissionView m, int wrapW) {
        int h = ModifierChips.height(font, ModifierChips.labels(m), wrapW);
        // An empty chip row takes no space, so its gap is dropped too.
        return h == 0 ? 0 : h + CHIPS_GAP;
    }

    /// The "where it stands" line is shown for timed missions (clock) and for any shown
    /// site objective (here / elsewhere).
    private static boolean hasWhere(MissionView m) {
        return MissionSites.shown(m) || MissionClock.left(m) >= 0;
    }

    /// Draws the card at (x, y) within [cardW] wide, using [accent] (the player's faction
    /// color) for the icon chip, the progress bar, and the stripe - green once complete.
    static void draw(CardGfx g, HvScreen ui, MissionView m, int accent, int x, int y, int cardW) {
        int h = height(g.font, m, cardW);
        // The per-mission accent replaces the caller's before the stripe, slot and bar pick it up.
        accent = MissionAccent.of(m, accent);
        int stripe = m.complete() ? 0xFF55FF55 : accent;
        g.fill(x, y, cardW, h, 0xFF141210);
        g.fill(x + 1, y + 1, cardW - 2, h - 2, 0xFF363330);
        g.fill(x + 1, y + 1, 2, h - 2, stripe);   // one accent stripe: green when complete, else the tint

        ItemStack ic = HvUi.icon(m.icon());
        int sx = x + PAD, sy = y + PAD;
        g.slot(sx, sy, SLOT, stripe);
        g.item(ic, sx + 2, sy + 2);
        String hit = "hv/icon/" + m.uid();
        g.hit(sx, sy, SLOT, SLOT, hit);
        if (g.hover(hit)) ui.deferTooltip(ic);   // handed to the screen to draw later

        int textX = x + TEXT_X;
        int textW = cardW - TEXT_X - PAD;
        int rightX = x + cardW - PAD;

        // Reward, right-aligned on the title row; the title clips against it so the two never
        // overlap.
        var reward = CardGfx.bold(HvText.reward(m.renownReward()));
        g.textRight(reward, rightX, y + PAD, CardStyle.opaque(GuiPanels.lighten(accent, 0.2f)));
        // Room left after the right-aligned reward and a PAD gap; the clip below takes one more
        // PAD off.
        int titleW = textW - g.width(reward) - PAD;
        g.textBold(g.clip(m.title().getString(), titleW - PAD), textX, y + PAD, 0xFFEDE8DF);
        // The giver line, in its party form for party missions.
        g.text(g.clip((m.party() > 0 ? HvText.giverParty(m.giver(), m.party()) : HvText.giver(m.giver())).getString(), textW),
                textX, y + PAD + 11, 0xFFA9A39A);

        int after = y + PAD + 22;
        // Modifier chips under the giver line.
        var mods = ModifierChips.labels(m);
        if (!mods.isEmpty()) {
            ModifierChips.draw(g, mods, textX, after, textW);
            after += chipsH(g.font, m, textW);
        }
        // The description, dimmed and limited to MAX_DESC lines.
        after += g.paragraph(m.description(), textX, after, textW, 0xFFC9C3B8, MAX_DESC) * 9 + 4;

        // Where it stands: time left (timed missions) and where to go (site objectives).
        if (hasWhere(m)) {
            drawWhere(g, m, textX, after, rightX);
            after += WHERE_H;
        }

        // Progress bar + fraction; the bar shrinks to leave room for the right-hand row.
        String frac = Math.min(m.progress(), m.required()) + " / " + m.required();
        int barW = textW - (g.width(frac) + PAD);
        g.bar(textX, after, barW,
                m.required() > 0 ? (float) m.progress() / m.required() : 1f, m.complete() ? 0xFF55FF55 : accent);
        g.textRight(frac, rightX, after + 1, m.complete() ? 0xFF55FF55 : 0xFFC9C3B8);

        int row = after + 14;
        int fx = textX;
        if (m.turnIn() && m.complete()) {
            // Objective met, still to be handed in: a HAND IN chip.
            fx += g.chip(fx, row, HvText.HAND_IN.getString(), 0, false, true, false, false, null, null) + 4;
        } else if (m.complete()) {
            // Complete: the DONE mark in green.
            fx += g.text(CardGfx.bold(HvText.DONE), fx, row + 2, 0xFF55FF55) + 6;
        }

        // The abandon chip, right-aligned. A first press arms a NO / YES confirmation
        // held by the screen.
        String key = "hv/abandon/" + m.uid();
        // Only the card whose uid the screen holds shows the NO / YES pair, so one confirmation is
        // armed at a time.
        if (m.uid().equals(ui.confirmAbandon())) {
            // NO clears the confirmation, YES abandons the mission.
            int nx = rightX - g.chip(rightX, row, HvText.NO.getString(), true, key + "/no",
                    () -> ui.setConfirmAbandon(null)) - 4;
            int yx = nx - (g.chip(nx, row, HvText.YES.getString(), 0, true, false, true, false,
                    key + "/yes", () -> ui.abandon(m.uid())) + PAD);
            int askW = yx - fx;
            g.textRight(g.clip(HvText.ABANDON_ASK.getString(), askW), yx, row + 2, 0xFFE58A78);
        } else {
            g.chip(rightX, row, HvText.ABANDON.getString(), 0, true, false, true, false,
                    key, () -> ui.setConfirmAbandon(m.uid()));
        }
    }

    /// The "where it stands" line at (x, y .. right x): the countdown right-aligned (red
    /// under a minute) and the site hint to its left, clipped against the countdown.
    private static void drawWhere(CardGfx g, MissionView m, int x, int y, int rightX) {
        int free = rightX;
        int left = MissionClock.left(m);
        if (left >= 0) {
            // The countdown takes the right end; what textRight returns, less 8, bounds the site
            // hint on its left.
            free = g.textRight(HvText.timeLeft(MissionClock.format(left)), rightX, y,
                    MissionClock.color(left, 0xFFC9C3B8)) - 8;
        }
        if (!MissionSites.shown(m)) return;
        Component where = MissionSites.here(m) ? HvText.siteHere(MissionSites.compass(m)) : HvText.SITE_ELSEWHERE;
        g.text(g.clip(where.getString(), free - x), x, y, 0xFFA9A39A);
    }
}
