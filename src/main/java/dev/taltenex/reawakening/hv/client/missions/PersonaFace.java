package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.card.CardGfx;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.PersonaNames;
import dev.taltenex.reawakening.hv.faction.Personas;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The name face - type the in-world alias, or rename. */
final class PersonaFace implements HvFace {
    private static final int FIELD_H = 26;

    @Override
    public int height(HvScreen s, Font f, int bodyW) {
        return PickerFace.lines(f, intro(s), bodyW) * 9
                + 8 // body -> field
                + FIELD_H
                + 6
                + 9
                + 4
                + 9 // rules + preview
                + 12
                + 16; // -> buttons
    }

    private static Component intro(HvScreen s) {
        return s.renaming() ? HvText.NAME_RENAME_INTRO : HvText.NAME_INTRO;
    }

    @Override
    public void draw(CardGfx g, HvScreen s, int x, int y, int bodyW) {
        int cy = y;
        for (String line : g.wrap(intro(s), bodyW)) {
            g.text(line, x, cy, 0xFFC9C3B8);
            cy += 9;
        }
        cy += 8;
        String draft = s.draft();

        // The name plate, a faction-coloured ring around a dark well, the name drawn at double scale,
        // its caret blinking.
        Faction mine = HvClientState.myFaction();
        int tint = HvUi.accent(mine);
        g.fill(x, cy, bodyW, FIELD_H, tint);
        g.fill(x + 1, cy + 1, bodyW - 2, FIELD_H - 2, 0xFF0C0B0A);
        boolean caret = (Util.getMillis() / 500) % 2 == 0;
        if (draft.isEmpty()) {
            g.text(HvText.NAME_PLACEHOLDER, x + 8, cy + 9, 0xFFA9A39A);
            if (caret) g.fill(x + 7, cy + 6, 1, 14, 0xFFEDE8DF);
        } else {
            MutableComponent name = Component.literal(draft);
            g.scaled(name, x + 8, cy + 5, 0xFFEDE8DF, 2);
            if (caret) g.fill(x + 9 + g.width(name) * 2, cy + 5, 2, 16, 0xFFEDE8DF);
        }
        cy += FIELD_H + 6;

        // The rules + live preview; the rules turn into the reason on a bad name - the server's error
        // once it has answered, else the local check as you type.
        String info = s.serverError();
        if (info.isEmpty() && !draft.isEmpty()) {
            String problem = Personas.problem(draft);
            info = problem == null ? "" : problem;
        }
        if (info.isEmpty()) {
            g.text(HvText.NAME_RULES, x, cy, 0xFFA9A39A);
        } else {
            g.text(
                    Component.translatable(
                            info, 3, 20),
                    x,
                    cy,
                    0xFFE58A78);
        }
        cy += 9 + 4;
        // The preview shows the normalized name as it will be shown for your faction.
        String shown = Personas.normalize(draft);
        if (!shown.isEmpty()) g.text(HvText.namePreview(
                PersonaNames.shown(Component.literal(shown), shown, mine)), x, cy, 0xFFC9C3B8);
        cy += 9 + 12;

        // The actions - off while the name is invalid or a request is in flight; a rename onto your own
        // current name stays off too.
        boolean occupied = Personas.problem(draft) != null;
        boolean inFlight = s.waiting();
        boolean unchanged = Personas.key(draft).equals(Personas.key(HvClientState.myPersona()));
        if (s.renaming()) {
            int half = (bodyW - 6) / 2;
            HvUi.button(g, x, cy, half, HvText.NAME_SAVE, tint, occupied || inFlight || unchanged, "hv/name/save", s::submitName);
            HvUi.button(
                    g,
                    x + half + 6,
                    cy,
                    bodyW - half - 6,
                    HvText.CANCEL,
                    0xFF3A3632,
                    false,
                    "hv/name/cancel",
                    s::cancelRename);
        } else {
            HvUi.button(g, x, cy, bodyW, HvText.NAME_CONTINUE, tint, occupied || inFlight, "hv/name/go", s::submitName);
        }
    }
}
