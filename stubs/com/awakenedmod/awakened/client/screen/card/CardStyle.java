// Stand-in for the Awakened engine: CardStyle, written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen.card;

import com.awakenedmod.awakened.client.screen.GuiPanels;

public final class CardStyle {
    private CardStyle() {}

    /** The title band's colour for an accent: the accent, darkened and opaque. */
    public static int band(int accent) { return opaque(GuiPanels.darken(accent, 0.35F)); }

    public static int opaque(int color) { return color | 0xFF000000; }

    /** Dark ink on light fills, light ink on dark ones. */
    public static int titleInk(int fill) {
        double lum = (0.299 * ((fill >> 16) & 255) + 0.587 * ((fill >> 8) & 255) + 0.114 * (fill & 255)) / 255.0;
        return lum > 0.6 ? 0xFF1A1A1A : 0xFFFFFFFF;
    }
}
