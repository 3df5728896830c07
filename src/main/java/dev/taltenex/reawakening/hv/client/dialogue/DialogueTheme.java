package dev.taltenex.reawakening.hv.client.dialogue;

import net.minecraft.client.gui.GuiGraphics;

/**
 * All dialogue colours — the faction shades an NPC reads as, the text shades, and the GL-colour
 * helpers the painters use to re-tint the sprites.
 */
final class DialogueTheme {

    // --- faction palette -----------------------------------------------------------------------

    static final int NEUTRAL = 0xA9AEB8;
    /**
     * Faction shades carry no alpha byte. OR in 0xFF000000 before using one as a fill colour.
     */
    static final int HERO = 0x4A8CFF;
    static final int VILLAIN = 0xE0303A;

    /** Trim shade for a side: 1 is hero, 2 is villain, anything else neutral. */
    static int trim(int side) {
        return switch (side) {
            case 1 -> HERO;
            case 2 -> VILLAIN;
            default -> NEUTRAL;
        };
    }

    /**
     * Accent shade for a side: the faction colour for hero and villain, opaque white otherwise.
     */
    static int accent(int side) {
        return switch (side) {
            case 1 -> HERO;
            case 2 -> VILLAIN;
            // Unlike the faction shades, this carries an alpha byte. tint() reads only the low 24
            // bits, so both forms tint the same.
            default -> 0xFFFFFFFF;
        };
    }

    // --- text ----------------------------------------------------------------------------------

    /** Body text. */
    static final int TEXT = 0xFF3A2E1E;

    /** Speaker name. */
    static final int NAME_TEXT = 0xFFFFFFFF;
    /** Button labels. */
    static final int OPTION_TEXT = 0xFFFFFFFF;
    static final int OPTION_TEXT_DISABLED = 0xFF8D8D8D;
    static final int KEY_HINT = 0xFFB8BDC6;

    // --- GL --------------------------------------------------------------------------------------

    /**
     * Full tint: sets the shader colour to {@code rgb} at full alpha for the following draws.
     */
    static void tint(GuiGraphics g, int rgb) {
        // The top byte is ignored and alpha is forced to 1. For example, HERO 0x4A8CFF gives about
        // (0.29, 0.55, 1.0).
        g.setColor(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F, 1.0F);
    }

    /**
     * Call this after tinted draws; the shader colour otherwise stays on every draw that follows.
     */
    static void reset(GuiGraphics g) {
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private DialogueTheme() {
    }
}
