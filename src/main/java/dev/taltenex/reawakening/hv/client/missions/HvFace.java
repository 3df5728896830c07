package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.card.CardGfx;

import net.minecraft.client.gui.Font;

/** One face of the board: its height for a given width, and its painter. */
interface HvFace {

    /**
     * Height depends on width, so a face should be drawn at the width it was measured for.
     */
    int height(HvScreen screen, Font font, int width);

    void draw(CardGfx gx, HvScreen screen, int x, int y, int width);
}
