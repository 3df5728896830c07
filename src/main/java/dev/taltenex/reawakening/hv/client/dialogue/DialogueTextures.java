package dev.taltenex.reawakening.hv.client.dialogue;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * The dialogue UI's texture set and the draw helpers every renderer in this package uses to put a
 * region of one on screen. Each piece ships as its own texture; only the icon strip is a sheet.
 */
final class DialogueTextures {

    /** Background of the dialogue box. */
    static final ResourceLocation BOX = tex("dialogue_box");
    /** Trim frame drawn over the dialogue box. */
    static final ResourceLocation BOX_TRIM = tex("dialogue_box_trim");

    /**
     * The name plate, portrait and button pieces below are single textures, so they can be drawn
     * through the whole-texture draw with their declared size.
     */
    static final ResourceLocation NAME = tex("dialogue_name");
    static final ResourceLocation NAME_TRIM = tex("dialogue_name_trim");
    static final ResourceLocation PORTRAIT_BG = tex("dialogue_portrait_bg");
    static final ResourceLocation PORTRAIT_LEFT = tex("dialogue_portrait_left");
    static final ResourceLocation PORTRAIT_RIGHT = tex("dialogue_portrait_right");
    static final ResourceLocation PORTRAIT_TRIM_LEFT = tex("dialogue_portrait_trim_left");
    static final ResourceLocation PORTRAIT_TRIM_RIGHT = tex("dialogue_portrait_trim_right");

    /** Option button body. */
    static final ResourceLocation BUTTON = tex("dialogue_button");
    /** Full-height option button body. */
    static final ResourceLocation BUTTON_FULL = tex("dialogue_button_full");
    static final ResourceLocation BUTTON_ACCENT = tex("dialogue_button_accent");
    static final ResourceLocation BUTTON_FULL_ACCENT = tex("dialogue_button_full_accent");
    /** Frame of the timer bar drawn under a timed choice. */
    static final ResourceLocation TIMER = tex("dialogue_timer_bar");
    /** Icon strip, declared as a 32×16 sheet. */
    static final ResourceLocation ICONS = tex("dialogue_icons");
    /**
     * These must match the icon sheet's real pixel size. blit divides u and v by these numbers, so
     * a mismatch samples the wrong icon.
     */
    static final int ICONS_SIZE_W = 32;
    static final int ICONS_SIZE_H = 16;

    private DialogueTextures() {
    }

    /**
     * Every dialogue texture sits under one folder; tex("dialogue_box") gives
     * reawakening:textures/gui/dialogue/dialogue_box.png.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("reawakening", "textures/gui/dialogue/" + name + ".png");
    }

    /** Draw a whole texture declared as {@code w×h} at {@code (x, y)}. */
    static void draw(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h) {
        // The region size equals the texture size, so UVs span 0..1 and the whole file is scaled
        // onto w×h whatever its real size.
        g.blit(tex, x, y, 0.0F, 0.0F, w, h, w, h);
    }

    /**
     * Draw the {@code w×h} region starting at {@code (sx, sy)} of a {@code texW×texH} texture at
     * {@code (x, y)}.
     */
    static void draw(GuiGraphics g, ResourceLocation tex, int x, int y, int sx, int sy, int w, int h,
            int texW, int texH) {
        // sx and sy widen to blit's float u and v. The region is chosen as u/texW, so texW and
        // texH must be the file's declared size.
        g.blit(tex, x, y, sx, sy, w, h, texW, texH);
    }

    /**
     * The one draw for the icons, so the sheet's size lives here and nowhere else.
     */
    static void icon(GuiGraphics g, int x, int y, int u, int v, int w, int h) {
        draw(g, ICONS, x, y, u, v, w, h, ICONS_SIZE_W, ICONS_SIZE_H);
    }
}
