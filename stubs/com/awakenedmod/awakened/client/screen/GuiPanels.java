// Stand-in for the Awakened engine: GuiPanels (colour maths real, drawing through the inert GuiGraphics), written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class GuiPanels {
    private GuiPanels() {}

    private static int ch(int c, int shift) { return (c >> shift) & 255; }

    private static int argb(int a, int r, int g, int b) {
        return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
    }

    public static int blend(int a, int b, float t) {
        t = Math.max(0F, Math.min(1F, t));
        return argb(Math.round(ch(a, 24) + (ch(b, 24) - ch(a, 24)) * t), Math.round(ch(a, 16) + (ch(b, 16) - ch(a, 16)) * t),
                Math.round(ch(a, 8) + (ch(b, 8) - ch(a, 8)) * t), Math.round(ch(a, 0) + (ch(b, 0) - ch(a, 0)) * t));
    }

    public static int lighten(int c, float t) { return blend(c, c | 0x00FFFFFF, t); }

    public static int darken(int c, float t) { return blend(c, c & 0xFF000000, t); }

    public static int withAlpha(int rgb, int alpha) { return (rgb & 0x00FFFFFF) | (alpha & 255) << 24; }

    public static void hatch(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        for (int x = x0; x < x1; x += 4) g.fill(x, y0, Math.min(x + 1, x1), y1, color);
    }

    public static void rightString(GuiGraphics g, Font font, String text, int right, int y, int color) {
        g.drawString(font, text, right - font.width(text), y, color, false);
    }

    public static void chip(GuiGraphics g, Font font, int x, int y, int w, int h, String text, int color, boolean filled) {
        g.fill(x, y, x + w, y + h, filled ? color : withAlpha(color, 64));
        g.drawString(font, text, x + (w - font.width(text)) / 2, y + (h - 8) / 2, filled ? 0xFF000000 : color, false);
    }

    public static String clip(Font font, String text, int maxW) {
        if (font.width(text) <= maxW) return text;
        String dots = "...";
        int end = text.length();
        while (end > 0 && font.width(text.substring(0, end) + dots) > maxW) end--;
        return text.substring(0, end) + dots;
    }

    public static String questCount(int done, int required) { return done + "/" + required; }

    public static void glossyBar(GuiGraphics g, int x, int y, int w, int h, float frac, int color) {
        g.fill(x, y, x + w, y + h, 0xFF202020);
        int fw = Math.round(w * Math.max(0F, Math.min(1F, frac)));
        g.fill(x, y, x + fw, y + h, color);
        if (h > 1) g.fill(x, y, x + fw, y + 1, lighten(color, 0.3F));
    }
}
