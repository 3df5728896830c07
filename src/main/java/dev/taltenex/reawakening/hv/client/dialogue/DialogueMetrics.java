package dev.taltenex.reawakening.hv.client.dialogue;

/**
 * The novel dialogue panel's layout, in virtual pixels. All panel geometry flows from here.
 */
final class DialogueMetrics {

    // dialogue box
    static final int BOX_W = 196;
    static final int BOX_H = 74;
    /** Box left edge relative to centre (= -98). Content that must line up with the plinth edges (nameplate, portraits) anchors to these. */
    static final int BOX_X = -(BOX_W / 2);

    /**
     * The box body starts one row above the plate's bottom (BOX_Y = 17 - 1 = 16), so the plate and
     * the box share an edge row.
     */
    static final int NAME_H = 17;
    static final int NAME_Y = 0;

    // dialogue box body
    static final int BOX_Y = NAME_H - 1;

    // portraits (flank the nameplate)
    static final int PORTRAIT_W = 38;
    static final int PORTRAIT_H = 36;
    /** Gap between the box edge and a portrait, so each stages clear of the plinth. */
    static final int PORTRAIT_GAP = 3;
    static final int PORTRAIT_Y = NAME_Y;
    /**
     * -98 - 3 - 38 = -139. With RIGHT_PORTRAIT_X = -98 + 196 + 3 = 101, CONTENT_W comes to 101 +
     * 38 + 139 = 278.
     */
    static final int LEFT_PORTRAIT_X = BOX_X - PORTRAIT_GAP - PORTRAIT_W;
    static final int RIGHT_PORTRAIT_X = BOX_X + BOX_W + PORTRAIT_GAP;

    // timed-page shrinking timer bar
    static final int TIMER_W = 186;
    static final int TIMER_H = 4;
    /**
     * -93 is -(186 / 2), which centres the bar under the box.
     */
    static final int TIMER_X = -93;
    /**
     * 16 + 76 = 92, two pixels below the box bottom at 90. The 4-high bar ends at 96.
     */
    static final int TIMER_Y = BOX_Y + 76;

    /**
     * The row pitch is OPTION_H + OPTION_GAP = 25. A half-width button is 196 / 2 - 2 = 96, so two
     * halves plus the gap fill the 196 box.
     */
    static final int OPTION_H = 21;
    /** Half-width option button (two per row). */
    static final int OPTION_HALF_W = BOX_W / 2 - 2;
    /** Full-width option button (one per row). */
    static final int OPTION_FULL_W = BOX_W;
    static final int OPTION_GAP = 4;

    /** Uniform static-layout width: the box plus the portraits flanking it. */
    static final int CONTENT_W = RIGHT_PORTRAIT_X + PORTRAIT_W - LEFT_PORTRAIT_X;
    /** How many option rows are shown at once before the list scrolls. */
    static final int VISIBLE_ROWS = 4;
    /** X of the option list's scrollbar. */
    static final int SCROLLBAR_X = RIGHT_PORTRAIT_X;
    static final int SCROLLBAR_W = 3;

    private DialogueMetrics() {}

    /** Virtual-y of the first option row; timed pages get the timer bar above them. */
    static int optionsTop(boolean timed) {
        // Timed rows start at 100, 4 below the bar's end at 96. Untimed rows start at 95, 5 below
        // the box's end at 90.
        return timed ? 100 : 95;
    }

    /**
     * The panel's used height: everything down to the option block's end, counted off
     * what is ACTUALLY shown - 0 options end at the dialogue box, &lt;=4 end with those
     * rows, and lists beyond four are capped at four rows.
     */
    static int contentHeight(boolean timed, int rows) {
        int shown = Math.min(rows, VISIBLE_ROWS);
        if (shown == 0) {
            // With no rows, the panel ends at the box bottom (90) or at the timer bar's bottom
            // (96).
            return timed ? 96 : 90;
        }
        // shown rows end one OPTION_GAP short of a row pitch.
        return optionsTop(timed) + shown * (OPTION_H + OPTION_GAP) - OPTION_GAP;
    }
}
