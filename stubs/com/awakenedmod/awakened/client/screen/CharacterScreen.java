// Stand-in for the Awakened engine: CharacterScreen (the power card; its private layout members are read by reAwakening through reflection).
package com.awakenedmod.awakened.client.screen;

import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.client.screen.card.CardChrome;
import com.awakenedmod.awakened.client.screen.card.CardContext;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.client.screen.card.CardHits;
import com.awakenedmod.awakened.client.screen.card.CardStyle;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerProgress;
import com.awakenedmod.awakened.core.power.PowerRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The character card: index tabs down the left edge; each tab's height comes from {@link #needOf}. */
public class CharacterScreen extends AwakenedScreen {
    public static final int TAB_OVERVIEW = 0, TAB_ABILITIES = 1, TAB_PROGRESS = 2, TAB_RECIPES = 3, TAB_HUD = 6;
    private static final int CARD_W = 400, CARD_TOP = 36, ROW_H = 20, LINE_H = 9;

    private float uiScale = 1F;
    private final Map<String, Object> memory = new HashMap<>();
    private int tab = TAB_OVERVIEW;
    private final CardHits hits = new CardHits();

    public CharacterScreen() {
        super(Component.translatable("awakened.character.title"));
    }

    private Power power() {
        ClientPowerState s = ClientPowerState.get();
        return s.awakened() ? PowerRegistry.get(s.powerId()) : null;
    }

    /** The index tabs shown for the current power, in order. */
    private List<Integer> indexTabs() {
        List<Integer> tabs = new ArrayList<>(List.of(TAB_OVERVIEW, TAB_ABILITIES));
        Power p = power();
        if (p != null && p.progressOnCard()) tabs.add(TAB_PROGRESS);
        if (p != null && !p.recipes().isEmpty()) tabs.add(TAB_RECIPES);
        return tabs;
    }

    private Component tabLabel(int tab) {
        return switch (tab) {
            case TAB_OVERVIEW -> Component.translatable("awakened.character.tab.overview");
            case TAB_ABILITIES -> Component.translatable("awakened.character.tab.abilities");
            case TAB_PROGRESS -> Component.translatable("awakened.character.tab.progress");
            case TAB_RECIPES -> Component.translatable("awakened.character.tab.recipes");
            default -> Component.translatable("awakened.character.tab.hud");
        };
    }

    /** The card height a tab needs (card space, from {@code top}). */
    private int needOf(int tab, CardContext ctx, int innerW, int top, boolean compact) {
        Power p = ctx.power();
        int pad = compact ? 6 : 10;
        return switch (tab) {
            case TAB_OVERVIEW -> top + pad + 2 * LINE_H + pad + (p == null ? 0 : p.abilityCount() * LINE_H) + pad;
            case TAB_ABILITIES -> top + pad + (p == null ? 0 : p.abilityCount()) * (compact ? 24 : 34) + pad;
            case TAB_PROGRESS -> {
                PowerProgress pr = p == null ? null : p.progress(ctx.mc().player, ctx.state().masteryLevel());
                yield top + pad + (pr == null || pr.fraction() < 0 ? 0 : 14) + (pr == null ? 0 : pr.stats().size()) * (LINE_H + 3) + pad;
            }
            case TAB_RECIPES -> top + pad + (p == null ? 0 : p.recipes().size()) * (compact ? 58 : 66) + pad;
            default -> top + pad + 6 * (LINE_H + 3) + pad;
        };
    }

    public int tab() { return tab; }

    public void openTab(int tab) { this.tab = tab; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        Power p = power();
        if (p == null) return;
        CardContext ctx = new CardContext(minecraft, font, ClientPowerState.get(), p, this, memory, this::openTab);
        int w = Math.min(CARD_W, width - 16);
        boolean compact = height < 300;
        int h = Math.max(needOf(tab, ctx, w - 44, CARD_TOP, compact), CARD_TOP + 2 + indexTabs().size() * ROW_H + 6);
        uiScale = Math.min(1F, (height - 8F) / h);
        int mx = Math.round(mouseX / uiScale), my = Math.round(mouseY / uiScale);
        hits.begin(mx, my);
        CardGfx gfx = new CardGfx(graphics, font, hits, CardStyle.band(p.themeColor()), mx, my, uiScale);
        int x0 = (Math.round(width / uiScale) - w) / 2, y0 = Math.round(height / uiScale) / 2 - h / 2;
        CardChrome.face(gfx, x0, y0, w, h);
        CardChrome.titleCentred(gfx, p.displayName(), x0, y0, w);
        CardChrome.frame(gfx, x0, y0, w, h);
        int ty = y0 + 32 + 6;
        for (int t : indexTabs()) {
            final int id = t;
            gfx.hit(x0 - 60, ty, 60, ROW_H, "tab/" + t, () -> openTab(id));
            ty += ROW_H;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && hits.click(mouseX / uiScale, mouseY / uiScale)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
