// Stand-in for the Awakened engine: CardChrome (the card's frame and title band), written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen.card;

import com.awakenedmod.awakened.client.screen.GuiPanels;
import net.minecraft.network.chat.Component;

public final class CardChrome {
    public static final int BAND_H = 32, BUTTON = 20;
    public static final int FACE = 0xFF2A2724, EDGE = 0xFF0E0D0C;

    private CardChrome() {}

    public static void face(CardGfx g, int x, int y, int w, int h) {
        g.fill(x, y, w, h, FACE);
        g.fill(x, y, w, BAND_H, g.band);
    }

    public static void titleCentred(CardGfx g, Component title, int x, int y, int w) {
        Component bold = CardGfx.bold(title);
        g.text(bold, x + (w - g.width(bold)) / 2, y + (BAND_H - 8) / 2, CardStyle.titleInk(g.band));
    }

    public static void frame(CardGfx g, int x, int y, int w, int h) {
        g.fill(x, y, w, 1, EDGE);
        g.fill(x, y + h - 1, w, 1, EDGE);
        g.fill(x, y, 1, h, EDGE);
        g.fill(x + w - 1, y, 1, h, EDGE);
    }

    public static int buttonX(int cardX, int w) { return cardX + w - BUTTON - 6; }

    public static int buttonY(int cardY) { return cardY + (BAND_H - BUTTON) / 2; }

    /** Draws the band button; returns the ink colour for its glyph. */
    public static int button(CardGfx g, int cardX, int cardY, int w, boolean pressed, boolean hovered) {
        int fill = pressed ? GuiPanels.darken(g.band, 0.3F) : hovered ? GuiPanels.lighten(g.band, 0.2F) : g.band;
        g.fill(buttonX(cardX, w), buttonY(cardY), BUTTON, BUTTON, fill);
        return hovered ? 0xFFFFFFFF : CardStyle.titleInk(fill);
    }
}
