package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.GuiPanels;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.client.screen.card.CardStyle;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/// The active missions tab: an identity band (faction emblem, renown and tier, progress to
/// the next tier, completed count and the faction switch chip), then the ACTIVE header with
/// the slot count and a scrollable stack of mission cards, or an empty-state box.
final class MissionsFace implements HvFace {
    private static final int HEADER = 64;     // identity band + slot-subtitle row
    /**
     * 82: the header, the 6px below the rule and the 12px ACTIVE row.
     */
    static final int TOP = HEADER + 18;

    @Override
    public int height(HvScreen ui, Font font, int approxW) {
        List<MissionView> ms = missions();
        if (ms.isEmpty()) return TOP + emptyH(font, approxW);
        // Capped to the viewport; longer stacks scroll instead of growing the face.
        return TOP + Math.min(listHeight(font, ms, approxW), ui.listViewport());
    }

    private static final int GAP = 6;   // space between cards

    private static int listHeight(Font font, List<MissionView> ms, int w) {
        int h = 0;
        for (MissionView m : ms) h += MissionCard.height(font, m, w) + GAP;
        // GAP goes only between cards, so the trailing one is removed. Called only with a
        // non-empty list.
        return h - GAP;
    }

    @Override
    public void draw(CardGfx g, HvScreen ui, int x, int y, int w) {
        Faction mine = HvClientState.myFaction();
        int acc = mine.color;
        int accS = CardStyle.opaque(GuiPanels.lighten(acc, 0.2f));
        int renown = HvClientState.renown();
        int right = x + w;

        // Identity band: the emblem, the renown score (scaled) and tier name, and the
        // completed count on the right.
        g.texture(HvUi.emblem(mine), x, y + 2, 32);
        int tx = x + 40;
        g.text(HvText.RENOWN, tx, y, 0xFFA9A39A);
        int tierY = y + 11;
        // The scaled renown's width places the tier name after it.
        int nameW = g.scaled(CardGfx.bold(Component.literal(Integer.toString(renown))), tx, tierY, 0xFFEDE8DF, 2);
        g.textBold(Renown.tierName(mine, renown), tx + nameW + 8, y + 18, accS);
        g.textRight(HvText.completed(HvClientState.completed()), right, y, 0xFFC9C3B8);
        // The switch chip is shown disabled, with the remaining time, while the switch
        // cooldown runs.
        int cd = HvClientState.switchCooldown();
        if (cd > 0) {
            g.chip(right, y + 14, HvText.switchCooldown(HvUi.duration(cd)).getString(),
                    0, true, false, false, true, null, null);
        } else {
            g.chip(right, y + 14, HvText.SWITCH.getString(), 0, true, false, false, false,
                    "hv/switch", ui::beginSwitch);
        }
        // Renown to the next tier: a thin bar under the band, with copy beneath.
        // At the top tier the bar is full.
        int by = y + 40;
        int nextAt = Renown.nextAt(renown);
        // A negative nextAt means the top tier.
        if (nextAt < 0) {
            g.bar(x, by, w, 1f, acc);
            g.text(HvText.MAX_TIER, x, by + 12, 0xFFA9A39A);
        } else {
            int tierFloor = Renown.TIERS[Renown.tier(renown)];
            // Progress within the current tier: floor 100, next 300, renown 150 gives 0.25. max(1)
            // keeps the divisor positive.
            float frac = (float) (renown - tierFloor) / Math.max(1, nextAt - tierFloor);
            g.bar(x, by, w, frac, acc);
            g.text(HvText.toNext(renown, nextAt, Renown.tierName(mine, nextAt)),
                    x, by + 12, 0xFFA9A39A);
        }

        // The ACTIVE section header with the used / maximum slot count.
        y += HEADER;
        g.rule(x, y, w);
        y += 6;
        List<MissionView> ms = missions();
        int tw = g.textBold(HvText.ACTIVE, x, y, 0xFFEDE8DF);
        g.text(HvText.slots(ms.size(), HvClientState.maxMissions()),
                x + tw + 6, y, 0xFFA9A39A);
        y += 12;

        if (ms.isEmpty()) {
            drawEmpty(g, x, y, w);
            return;
        }
        // The stack scrolls: clip to the viewport, shift by the shared offset and draw a
        // scrollbar in the gutter.
        int total = listHeight(g.font, ms, w);
        int viewH = Math.min(total, ui.listViewport());
        // The shared offset, kept between 0 and the overflow total - viewH.
        int sc = ui.clampScroll(total - viewH);
        boolean scroll = total > viewH;
        // Scissor only when the stack overflows; otherwise every card fits.
        if (scroll) g.g.enableScissor(x - 2, y, x + w + 2, y + viewH);
        int py = y - sc;
        for (MissionView m : ms) {
            int h = MissionCard.height(g.font, m, w);
            // Drawn only when the card is IN the viewport: every card's buttons
            // register their hit boxes at draw time, and an off-clip button would
            // click through to whatever card scrolled under the cursor.
            if (py + h > y && py < y + viewH) MissionCard.draw(g, ui, m, acc, x, py, w);
            py += h + GAP;
        }
        if (scroll) {
            g.g.disableScissor();
            int h = viewH;
            // Thumb size is the visible share of the list, at least 16px: a 200px view of a 400px
            // list gives 100.
            int barH = Math.max(16, viewH * h / total);
            int steps = total - viewH;
            // The thumb travels the track in proportion to sc over the scrollable range; max(1)
            // guards that range.
            int barY = y + (int) ((h - barH) * ((float) sc / Math.max(1, steps)));
            g.fill(x + w + 4, y, 3, h, 0x40FFFFFF);
            g.fill(x + w + 4, barY, 3, barH, CardStyle.opaque(GuiPanels.lighten(acc, 0.3f)));
        }
    }

    private void drawEmpty(CardGfx g, int x, int y, int w) {
        int h = emptyH(g.font, w);
        // A dark bordered box with a faint hatch.
        g.fill(x, y, w, h, 0xFF141210);
        g.fill(x + 1, y + 1, w - 2, h - 2, 0xFF1E1C1A);
        GuiPanels.hatch(g.g, x + 1, y + 1, x + w - 1, y + h - 1, 0x14FFFFFF);
        // The explanation is wrapped and centered rather than clipped.
        List<String> lines = g.wrap(HvText.EMPTY, w - 24);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            g.text(line, x + (w - g.width(line)) / 2, y + 9 + i * 9, 0xFFC9C3B8);
        }
    }

    private static int emptyH(Font font, int w) {
        // 17 is the 9px top inset plus 8 below the last line; w - 24 matches the wrap width in
        // drawEmpty.
        return PickerFace.lines(font, HvText.EMPTY, w - 24) * 9 + 17;
    }

    /// The displayable prefix: only the first maxMissions (at least one) synced missions
    /// are shown.
    private static List<MissionView> missions() {
        List<MissionView> ms = HvClientState.missions();
        int slots = Math.max(1, HvClientState.maxMissions());
        // Even with maxMissions at zero or below, one mission still shows.
        return ms.size() > slots ? ms.subList(0, slots) : ms;
    }
}
