package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.CharacterScreen;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.client.screen.card.CardHits;
import com.awakenedmod.awakened.client.screen.card.CardStyle;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.client.HvScreens;
import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The mission board's door on Awakened's character card: an index tab in the stripe down the
 * left edge. Where to draw is borrowed from Awakened ({@link CharacterScreenGeometry}); the tab
 * itself is ours, drawn with Awakened's card renderer.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class CharacterScreenTab {

    private static final String KEY = "hv/tab";
    private static final CardHits HITS = new CardHits();
    // Published for the click handler, which gets raw mouse coordinates and must put them through
    // the same per-frame transform the render used.
    private static CharacterScreen drawnOn;
    private static float drawnScale = 1f;

    private CharacterScreenTab() {
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof CharacterScreen screen)) {
            // Clearing drawnOn makes onClick ignore clicks until the tab is drawn again.
            drawnOn = null;
            return;
        }
        CharacterScreenGeometry geo = CharacterScreenGeometry.of(screen);
        if (geo == null) {
            drawnOn = null; // fail soft: no tab beats a wrong one
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        // Mirror Awakened's per-frame transform, in GUI space.
        int mx = Math.round(event.getMouseX() / geo.scale());
        int my = Math.round(event.getMouseY() / geo.scale());
        HITS.begin(mx, my);
        g.pose().pushPose();
        // Z +50 puts the tab in front of what the screen has already drawn.
        g.pose().translate(0, 0, 50);
        // Only ever shrinks. At a scale of 1 or more, the tab is drawn at GUI size.
        if (geo.scale() < 1f) g.pose().scale(geo.scale(), geo.scale(), 1f);

        Faction side = HvClientState.myFaction();
        CardGfx gx = new CardGfx(g, Minecraft.getInstance().font, HITS,
                CardStyle.band(HvUi.accent(side)), mx, my, geo.scale());
        int tabY = geo.nextTabY();
        // Cramped when the 18-high tab would run past the bottom of the card as it is now.
        boolean cramped = tabY + 18 > geo.y0() + geo.cardH();
        HvUi.indexTab(gx, HvText.TAB_SHORT, badge(), geo.x0(), tabY, false, cramped, KEY,
                CharacterScreenTab::open);
        // Read before popPose, while HITS still holds this frame's hit boxes.
        boolean hovered = HITS.hover(KEY);
        g.pose().popPose();
        if (hovered) {
            // Drawn after the scale is back, so it reads at true size under the cursor (GUI space).
            g.renderTooltip(Minecraft.getInstance().font, HvText.TITLE, event.getMouseX(), event.getMouseY());
        }

        // Published only after a successful draw, so clicks go only to a screen that showed the
        // tab.
        drawnOn = screen;
        drawnScale = geo.scale();
    }

    @SubscribeEvent
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Left button only, and only on the very screen instance the tab was drawn on.
        if (event.getButton() != 0 || drawnOn == null || event.getScreen() != drawnOn) return;
        // Same transform as drawing — raw mouse / scale.
        if (HITS.click(event.getMouseX() / drawnScale, event.getMouseY() / drawnScale)) {
            // Cancelling keeps CharacterScreen from also handling this click.
            event.setCanceled(true);
        }
    }

    private static void open() {
        HvScreens.open(Minecraft.getInstance().screen);
    }

    /** The count of completed missions ready to turn in, or {@code null} when there are none. */
    private static String badge() {
        // Only missions that are both turn-in and complete count.
        long turnIns = HvClientState.missions().stream()
                .filter(v -> v.turnIn() && v.complete()).count();
        return turnIns > 0 ? Long.toString(turnIns) : null;
    }
}
