package dev.taltenex.reawakening.hv.client.dialogue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The name plate above the dialogue box. */
final class DialogueNamePlate {
    private DialogueNamePlate() {}

    /** Draws the plate and right- or left-aligns {@code name} inside it. */
    static void render(GuiGraphics g, Font font, Component name, boolean alignRight, int acc) {
        int px = DialogueMetrics.BOX_X;
        int py = DialogueMetrics.NAME_Y;
        DialogueTextures.draw(g, DialogueTextures.NAME, px, py, DialogueMetrics.BOX_W,
              DialogueMetrics.NAME_H);
        DialogueTheme.tint(g, acc);
        DialogueTextures.draw(g, DialogueTextures.NAME_TRIM, px, py, DialogueMetrics.BOX_W,
              DialogueMetrics.NAME_H);
        DialogueTheme.reset(g);

        // clip long names so they never overflow the plate
        String plain = name.getString();
        // An empty name still gets the plate, just without a label.
        if (plain.isEmpty()) {
            return;
        }
        // Clipping starts past 180 px (BOX_W - 16) but cuts to 172 px, so the dots still fit. The
        // clipped label keeps only the name's root style.
        Component label = font.width(name) > DialogueMetrics.BOX_W - 16
              ? Component.literal(font.plainSubstrByWidth(plain, DialogueMetrics.BOX_W - 24)
                    + "...").withStyle(name.getStyle())
              : name;

        int lw = font.width(label);
        // The label sits 8 px in from whichever plate edge it hugs. The screen passes alignRight
        // for the player's own lines.
        int tx = alignRight ? px + DialogueMetrics.BOX_W - 8 - lw : px + 8;
        g.drawString(font, label, tx, py + 5, DialogueTheme.NAME_TEXT, true);
    }
}
