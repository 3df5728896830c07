// Stand-in for the Awakened engine: CardGfx (the card painter: layout maths real, drawing through the inert GuiGraphics), written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen.card;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CardGfx {
    public static final int LINE_H = 9;

    public final GuiGraphics g;
    public final Font font;
    public final int band;
    private final CardHits hits;
    private final int mouseX, mouseY;
    private final float scale;

    public CardGfx(GuiGraphics g, Font font, CardHits hits, int band, int mouseX, int mouseY, float scale) {
        this.g = g;
        this.font = font;
        this.hits = hits;
        this.band = band;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.scale = scale;
    }

    public static Component bold(Component c) { return c.copy().withStyle(ChatFormatting.BOLD); }

    public float scale() { return scale; }

    public void fill(int x, int y, int w, int h, int color) { g.fill(x, y, x + w, y + h, color); }

    public void hit(int x, int y, int w, int h, String id, Runnable onClick) { hits.add(x, y, w, h, id, onClick); }

    public void hit(int x, int y, int w, int h, String id) { hits.add(x, y, w, h, id, null); }

    public boolean hover(String id) { return hits.hover(id); }

    public int text(String s, int x, int y, int color) { g.drawString(font, s, x, y, color, false); return width(s); }

    public int text(Component c, int x, int y, int color) { g.drawString(font, c, x, y, color, false); return width(c); }

    public int textBold(String s, int x, int y, int color) { return text(bold(Component.literal(s)), x, y, color); }

    public int textBold(Component c, int x, int y, int color) { return text(bold(c), x, y, color); }

    public int textRight(String s, int right, int y, int color) { int x = right - width(s); text(s, x, y, color); return x; }

    public int textRight(Component c, int right, int y, int color) { int x = right - width(c); text(c, x, y, color); return x; }

    public int width(String s) { return font.width(s); }

    public int width(Component c) { return font.width(c); }

    public int widthBold(String s) { return font.width(bold(Component.literal(s))); }

    public String clip(String s, int maxW) {
        if (width(s) <= maxW) return s;
        int end = s.length();
        while (end > 0 && width(s.substring(0, end) + "...") > maxW) end--;
        return s.substring(0, end) + "...";
    }

    /** Word-wraps the text to {@code w} pixels. */
    public List<String> wrap(Component text, int w) {
        List<String> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && width(next) > w) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Draws at most {@code maxLines} wrapped lines (the last clipped when more remain); returns the lines drawn. */
    public int paragraph(Component text, int x, int y, int w, int color, int maxLines) {
        List<String> lines = wrap(text, w);
        int n = Math.min(lines.size(), maxLines);
        for (int i = 0; i < n; i++) {
            String line = i == n - 1 && lines.size() > n ? clip(lines.get(i) + " ...", w) : lines.get(i);
            text(line, x, y + i * LINE_H, color);
        }
        return n;
    }

    /** Draws the text {@code scale} times bigger; returns its scaled width. */
    public int scaled(Component c, int x, int y, int color, int scale) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1F);
        g.drawString(font, c, 0, 0, color, false);
        g.pose().popPose();
        return width(c) * scale;
    }

    public void bar(int x, int y, int w, float frac, int color) {
        fill(x, y, w, 4, 0xFF1A1816);
        fill(x, y, Math.round(w * Math.max(0F, Math.min(1F, frac))), 4, color);
    }

    public void rule(int x, int y, int w) { fill(x, y, w, 1, 0x33FFFFFF); }

    public void slot(int x, int y, int size, int color) {
        fill(x, y, size, size, 0xFF1A1816);
        fill(x, y, size, 1, color);
    }

    public void item(ItemStack stack, int x, int y) { g.renderItem(stack, x, y); }

    public void tooltip(ItemStack stack) {
        if (!stack.isEmpty()) g.renderTooltip(font, stack.getHoverName(), mouseX, mouseY);
    }

    public void texture(ResourceLocation tex, int x, int y, int size) { g.blit(tex, x, y, 0F, 0F, size, size, size, size); }

    /** A text chip; drawn leftwards from {@code x} when {@code alignRight}. Returns its width. */
    public int chip(int x, int y, String text, int color, boolean alignRight, boolean highlight, boolean danger,
                    boolean disabled, String id, Runnable onClick) {
        int w = width(text) + 10, h = 12;
        int left = alignRight ? x - w : x;
        boolean hot = id != null && !disabled && hits.hover(id);
        int fill = disabled ? 0xFF3A3632 : danger ? 0xFF8A2A1E : highlight ? 0xFF2E7D32 : color != 0 ? color : 0xFF4A4540;
        if (hot) fill = com.awakenedmod.awakened.client.screen.GuiPanels.lighten(fill, 0.2F);
        fill(left, y, w, h, fill);
        text(text, left + 5, y + 2, disabled ? 0xFF8A847C : 0xFFEDE8DF);
        if (id != null && !disabled) hits.add(left, y, w, h, id, onClick);
        return w;
    }

    public int chip(int x, int y, String text, boolean alignRight, String id, Runnable onClick) {
        return chip(x, y, text, 0, alignRight, false, false, false, id, onClick);
    }
}
