package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.client.screen.CharacterScreen;
import com.awakenedmod.awakened.client.screen.card.CardContext;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import dev.taltenex.reawakening.ReAwakening;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Re-derives the layout of Awakened's character card through reflection on its private
 * members ({@code indexTabs}, {@code needOf}, {@code tabLabel}, {@code uiScale}, {@code memory},
 * {@code tab}), so our index tab can be drawn right below Awakened's own.
 *
 * <p>If a member can't be resolved or called, {@link #of} logs once, marks itself broken and
 * returns {@code null} from then on; {@link CharacterScreenTab} then draws nothing there.
 */
record CharacterScreenGeometry(float scale, int x0, int y0, int cardH, int tabCount) {

    // Card-space constants (literals mirrored from com.awakenedmod.awakened.client.screen.CharacterScreen).
    private static final int CARD_W = 400, CARD_TOP = 36, ROW_H = 20;

    /**
     * Resolved by init and then cached. Once broken is set, of never retries.
     */
    private static Method indexTabs, needOf, tabLabel;
    private static Field uiScale, memory, tab;
    private static boolean broken;

    /** Y of the slot just below Awakened's last index tab. */
    int nextTabY() {
        // For example, with y0 = 10 and 3 tabs: 10 + 32 + 6 + 3 * 20 = 108.
        return y0 + 32 + 6 + tabCount * ROW_H;
    }

    /**
     * The geometry of the card for the given screen, or {@code null} if the player has no power
     * or Awakened's internals can't be reached.
     */
    static CharacterScreenGeometry of(CharacterScreen s) {
        if (broken) return null;
        try {
            init();
            ClientPowerState state = ClientPowerState.get();
            Power power = state.awakened() ? PowerRegistry.get(state.powerId()) : null;
            if (power == null) return null;

            Minecraft mc = Minecraft.getInstance();
            // The tab ids returned here are fed straight back into tabLabel and needOf, which take
            // an int.
            List<?> order = (List<?>) indexTabs.invoke(s);
            // The context is only used for measuring through needOf, so its trailing callback does
            // nothing.
            CardContext ctx = new CardContext(mc, mc.font, state, power, s,
                    (Map) memory.get(s), n -> {
            });
            // Card width is capped at 400 and leaves 8 on each side: a 300-wide screen gives w =
            // 284.
            int w = Math.min(CARD_W, s.width - 16), h = s.height;
            int innerW = w - 4 - 40;
            boolean compact = h < 300;
            int stripe = 0;
            for (Object t : order) {
                int lbl = mc.font.width(CardGfx.bold((Component) tabLabel.invoke(s, t)));
                // Stripe width is the widest bold label plus room for a two-digit badge. x0 below
                // keeps the card at least 4 past it.
                stripe = Math.max(stripe, lbl + 14 + mc.font.width("00") + 5);
            }
            // For example, 3 tabs: 36 + 2 + 60 + 6 = 104.
            int tabsH = CARD_TOP + 2 + order.size() * ROW_H + 6;
            // Tallest height over every tab (plus tab 6) centres the card; the open tab's own
            // height is what the card occupies now.
            int fullH = tabsH;
            for (Object t : order) {
                fullH = Math.max(fullH, (int) needOf.invoke(s, t, ctx, innerW, CARD_TOP, compact));
            }
            fullH = Math.max(fullH, (int) needOf.invoke(s, 6, ctx, innerW, CARD_TOP, compact));
            int cardH = Math.max((int) needOf.invoke(s, tab.getInt(s), ctx, innerW, CARD_TOP, compact), tabsH);
            float scale = uiScale.getFloat(s);
            // Screen size is divided by the UI scale so that x0 and y0 come out in card space.
            int winW = Math.round(s.width / scale);
            int winH = Math.round(s.height / scale);
            int x0 = Math.max((winW - w) / 2, stripe + 4);
            int y0 = winH / 2 - fullH / 2 - 2;
            return new CharacterScreenGeometry(scale, x0, y0, cardH, order.size());
        } catch (Throwable t) {
            broken = true;
            ReAwakening.LOGGER.warn("Heroes & Villains: can't line up with Awakened's character card tabs; "
                    + "the H&V tab is disabled ({})", t.toString());
            return null;
        }
    }

    private static void init() throws Exception {
        if (indexTabs != null) return;
        Class<?> c = CharacterScreen.class;
        indexTabs = c.getDeclaredMethod("indexTabs");
        needOf = c.getDeclaredMethod("needOf", int.class, CardContext.class, int.class, int.class, boolean.class);
        tabLabel = c.getDeclaredMethod("tabLabel", int.class);
        uiScale = c.getDeclaredField("uiScale");
        memory = c.getDeclaredField("memory");
        tab = c.getDeclaredField("tab");
        // The members are private, and invoke or get would throw IllegalAccessException without
        // this.
        for (var m : new AccessibleObject[]{indexTabs, needOf, tabLabel, uiScale, memory, tab}) {
            m.setAccessible(true);
        }
    }
}
