package dev.taltenex.reawakening.hv.client.missions;

import com.awakenedmod.awakened.client.screen.AwakenedScreen;
import com.awakenedmod.awakened.client.screen.CharacterScreen;
import com.awakenedmod.awakened.client.screen.card.CardChrome;
import com.awakenedmod.awakened.client.screen.card.CardGfx;
import com.awakenedmod.awakened.client.screen.card.CardHits;
import com.awakenedmod.awakened.client.screen.card.CardStyle;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.client.HvKeybinds;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.Personas;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The Heroes &amp; Villains UI: one card that shows either the name page, the side picker or the
 * missions list, with index tabs hanging off its left edge.
 *
 * <p><b>Scaling:</b> panel-local coordinates, {@link #render} scales the graphics context by
 * {@link #uiScale} around the card, and mouse coordinates are un-scaled so hits track the drawing.
 */
public final class HvScreen extends AwakenedScreen {
    /** Card geometry that is not content (content-driven heights come from {@link HvFace#height}). */
    private static final int CARD_W = 400;
    private static final int BAND_H = 32;
    private static final int GUTTER = 20;
    /** Pixel rows of the X that paints the close button. */
    private static final String[] CROSS = {
            "#.....#", ".#...#.", "..#.#..", "...#...", "..#.#..", ".#...#.", "#.....#"};

    /** Shared faces - one screen is open at a time. */
    private static final HvFace PICKER = new PickerFace();
    private static final HvFace MISSIONS = new MissionsFace();
    private static final HvFace NAME = new PersonaFace();

    private final Screen parent;

    private final CardHits hits = new CardHits();
    private float uiScale = 1F;
    private boolean refreshed;
    private int seenVersion = -1;

    // transient UI state (the card's face is derived; only what the *player* is doing lives here)
    private boolean switching;
    private Faction confirmChoice;
    private String confirmAbandon;
    private ItemStack tooltip = ItemStack.EMPTY;
    // The name-setting face: a draft being typed, waiting on the server (sent = which name,
    // sentAt = when, so an unanswered send times out), the server's last answer, and whether this is a
    // rename (entered from the missions page) rather than the first-ever setup.
    private final StringBuilder draft = new StringBuilder();
    private boolean renaming;
    private String sentName;
    private long sentAt;
    private String serverError = "";

    /** How far the missions page is scrolled, in pixels; the list scrolls when its cards do not all fit. */
    private int listScroll;

    public HvScreen(Screen parent) {
        super(HvText.TITLE);
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // init() can run more than once for the same screen instance, for example on a resize, so
        // the refresh is guarded to fire only on the first call.
        if (!refreshed) { // ask for a fresh snapshot, once, on open
            refreshed = true;
            HvActions.refresh();
        }
    }

    // --- actions intents -------------------------------------------------------------

    boolean switching() {
        return switching;
    }

    Faction confirmChoice() {
        return confirmChoice;
    }

    void setConfirmChoice(Faction value) {
        confirmChoice = value;
    }

    String confirmAbandon() {
        return confirmAbandon;
    }

    void setConfirmAbandon(String value) {
        confirmAbandon = value;
    }

    void beginSwitch() {
        // While the cooldown is still running the request is ignored and the picker stays closed.
        if (HvClientState.switchCooldown() <= 0) {
            switching = true;
            confirmChoice = null;
        }
    }

    void cancelSwitch() {
        switching = false;
        confirmChoice = null;
    }

    void choose(Faction faction) {
        // Clears the pending choice and leaves the picker at once, without waiting for the
        // server's reply.
        HvActions.choose(faction);
        confirmChoice = null;
        switching = false;
    }

    void abandon(String uid) {
        HvActions.abandon(uid);
        confirmAbandon = null;
    }

    // --- the scrolling list -------------------------------------------------------------

    /** Scrollable height for the missions list. Always at least 90px so one mission stays readable. */
    int listViewport() {
        // Subtracts a fixed 156px of chrome around the list (8 + 54 + 82 + 12). For example,
        // height 300 gives 144, while height 200 would give 44 and is raised to the 90px floor.
        return Math.max(90, height - 8 - 54 - 82 - 12);
    }

    /** The single scroll clamp: [0, max]. The view never scrolls past the last card, and
     *  shrinking the list (abandon/complete) cannot strand it in empty space. */
    int clampScroll(int max) {
        // A negative max counts as 0. For example, listScroll 500 with max 120 settles at 120, and
        // any max below 0 pins the list at the top.
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, max)));
        return listScroll;
    }

    // --- the name-setting page ---------------------------------------------------

    /** True while the name page shows: during a rename, or as long as the player has no name yet. */
    boolean namePage() {
        return renaming || HvClientState.myPersona().isEmpty();
    }

    /** True when the name page was opened to CHANGE the name rather than to set one for the first time - switches its
     *  title and buttons. */
    boolean renaming() {
        // Needs both the flag and a non-empty persona, so a leftover flag without a name still
        // reads as first-time setup.
        return renaming && !HvClientState.myPersona().isEmpty();
    }

    String draft() {
        return draft.toString();
    }

    /** True while a name is sent and the server has not answered yet. */
    boolean waiting() {
        // Reading this has a side effect: after 3000 ms without an answer the pending send is
        // dropped, and from then on this returns false.
        if (sentName != null && Util.getMillis() - sentAt > 3000L) {
            sentName = null; // never show "Checking" forever - stop and let the player press again
        }
        return sentName != null;
    }

    String serverError() {
        return serverError;
    }

    /** Open the page to change the name, with the draft pre-filled so it can be tweaked rather than retyped. */
    void beginRename() {
        renaming = true;
        draft.setLength(0);
        draft.append(HvClientState.myPersona());
        serverError = "";
    }

    void cancelRename() {
        renaming = false;
        sentName = null;
        serverError = "";
    }

    /** Sends the normalized draft to the server, unless it is invalid or an earlier send is still pending. */
    void submitName() {
        String name = Personas.normalize(draft.toString());
        // Calling waiting() here also expires a stale send, so the player can resend after the 3 s
        // timeout.
        if (Personas.problem(name) != null || waiting()) return;
        sentName = name;
        sentAt = Util.getMillis();
        serverError = "";
        HvActions.persona(name);
    }

    private void typed() {
        serverError = "";
    }

    /** A row's item stack seen while rendering; the tooltip is drawn last. */
    void deferTooltip(ItemStack stack) {
        tooltip = stack;
    }

    /** True while the side picker shows: no side chosen yet, or a switch in progress. */
    private boolean picking() {
        return switching || HvClientState.myFaction() == Faction.NONE;
    }

    /**
     * Confirms that were never answered must not survive a state change: a mission that vanished
     * from the snapshot or a re-faction would otherwise pop its question back up.
     */
    private void syncVersion() {
        int version = HvClientState.version();
        // Runs every frame, so it does nothing unless the snapshot version moved since the last
        // call.
        if (version == seenVersion) return;
        seenVersion = version;
        if (confirmAbandon != null
                && HvClientState.missions().stream().noneMatch(view -> view.uid().equals(confirmAbandon)))
            confirmAbandon = null;
        // A pending choice equal to the side the player already has is now settled, so its
        // question is dropped.
        if (confirmChoice != null && confirmChoice == HvClientState.myFaction()) confirmChoice = null;
        // The server has answered the name check: leave the name tab once the name went through, show its objection
        // if it did not.
        if (sentName != null) {
            // Compares Personas.key forms rather than the raw strings, so the sent name and the
            // stored persona are matched in the same form.
            if (Personas.key(sentName).equals(Personas.key(HvClientState.myPersona()))) {
                sentName = null;
                renaming = false;
                draft.setLength(0);
            } else if (!HvClientState.personaError().isEmpty()) {
                sentName = null;
                serverError = HvClientState.personaError();
            }
        }
    }

    // --- render --------------------------------------------------------------------------

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.render(graphics, mouseX, mouseY, partial);
        // Runs before the face is picked, so a server answer already decides which face this same
        // frame shows.
        syncVersion();
        Faction me = HvClientState.myFaction();
        boolean face = namePage();
        boolean neutral = face || picking();
        // The name page wins over the side picker, and the picker wins over the missions list.
        HvFace shown = face ? NAME : neutral ? PICKER : MISSIONS;

        // The card's height follows its content, measured at the body width.
        int maxW = Math.min(CARD_W, width - 16);
        int maxInner = maxW - 4 - 40;
        // 44px for the header and band above the content plus 10px below it.
        int cardH = 44 + shown.height(this, font, maxInner) + 10;
        // The scale leaves room for both the card and the tabs at its left.
        int rail = 70;
        // Never scales up. For example, height 300 with cardH 400 gives 292/400 = 0.73. Width 400
        // gives maxW 384 and 392/454 = 0.86 across. The smaller value, 0.73, wins.
        uiScale = Math.min(1F, Math.min((height - 8F) / cardH, (width - 8F) / (maxW + rail)));
        // Screen size and mouse position are converted into unscaled surface units, so layout and
        // hit tests use the same space the scaled pose draws in.
        int surfaceW = Math.round(width / uiScale);
        int surfaceH = Math.round(height / uiScale);
        int surfaceMouseX = Math.round(mouseX / uiScale);
        int surfaceMouseY = Math.round(mouseY / uiScale);
        hits.begin(surfaceMouseX, surfaceMouseY);
        // Reset every frame so a stack hovered on an earlier frame is not drawn again.
        tooltip = ItemStack.EMPTY;
        graphics.pose().pushPose();
        if (uiScale < 1F) graphics.pose().scale(uiScale, uiScale, 1F);

        int band = CardStyle.band((neutral && me == Faction.NONE) || switching ? HvUi.NEUTRAL : me.color);
        CardGfx gfx = new CardGfx(graphics, font, hits, band, surfaceMouseX, surfaceMouseY, uiScale);
        // Centred, but never closer than rail + 4 to the left edge, so the tabs hanging off the
        // card stay on screen.
        int cardX = Math.max((surfaceW - maxW) / 2, rail + 4);
        int cardY = surfaceH / 2 - cardH / 2;
        CardChrome.face(gfx, cardX, cardY, maxW, cardH);
        CardChrome.titleCentred(gfx, face ? HvText.NAME_TITLE : neutral ? HvText.TITLE : titleWithName(me), cardX, cardY, maxW);
        drawClose(gfx, cardX, cardY, maxW);
        CardChrome.frame(gfx, cardX, cardY, maxW, cardH);

        int tab = 2 + GUTTER; // content sits clear of the card's left edge
        int top = cardY + BAND_H + 12;
        shown.draw(gfx, this, cardX + tab, top, maxInner);

        // The index tabs hang off the card's left edge, just below the title band.
        drawTabs(gfx, cardX, cardY + BAND_H + 6);
        // Drawn after everything else and still inside the scaled pose, so it sits on top at the
        // card's scale.
        if (!tooltip.isEmpty()) gfx.tooltip(tooltip);

        graphics.pose().popPose();
    }

    private void drawClose(CardGfx gfx, int cardX, int cardY, int maxW) {
        int bx = CardChrome.buttonX(cardX, maxW), by = CardChrome.buttonY(cardY);
        int hot = CardChrome.button(gfx, cardX, cardY, maxW, false, hits.hover("hv/close"));
        for (int y = 0; y < CROSS.length; y++)
            for (int x = 0; x < CROSS[y].length(); x++)
                if (CROSS[y].charAt(x) == '#') gfx.fill(bx + 6 + x, by + 6 + y, 1, 1, hot);
        gfx.hit(bx, by, 20, 20, "hv/close", this::onClose);
    }

    /**
     * The index tabs: "Power" (back to the character screen) when opened from it, then "H&V" for the
     * missions page, then the name tab once a name exists.
     */
    private void drawTabs(CardGfx gfx, int x, int y) {
        if (parent instanceof CharacterScreen) {
            HvUi.indexTab(gfx, HvText.BACK, null, x, y, false, false, "hv/tab/back", this::onClose);
            // Steps 20px per tab: TAB_H of 18 plus a 2px gap.
            y += 20;
        }
        // The missions tab also ends any rename in progress, and it shows as selected whenever the
        // name page is not up.
        HvUi.indexTab(gfx, HvText.TAB_SHORT, null, x, y, !namePage(), false, "hv/tab/self", this::cancelRename);
        // The name is offered as a tab only once it exists.
        if (!HvClientState.myPersona().isEmpty()) {
            y += 20;
            HvUi.indexTab(gfx, HvText.NAME_TAB, null, x, y, renaming, false, "hv/tab/name", this::beginRename);
        }
    }

    /** The faction title, followed by " · " and the persona name when one is set. */
    private Component titleWithName(Faction faction) {
        String persona = HvClientState.myPersona();
        return persona.isEmpty() ? faction.title() : faction.title().copy().append(" \u00b7 " + persona);
    }

    // --- input --------------------------------------------------------------------------

    @Override
    public boolean charTyped(char ch, int modifiers) {
        if (!namePage()) return super.charTyped(ch, modifiers);
        // Only allowed characters, up to 20, with no leading or doubled space.
        if (Personas.allowed(ch) && draft.length() < Personas.MAX
                && !(ch == ' ' && (draft.isEmpty() || draft.charAt(draft.length() - 1) == ' '))) {
            draft.append(ch);
            typed();
        }
        return true; // swallow everything while naming
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // hits are surface-local because that is where they were recorded during render
        if (button == 0 && this.hits.click(mouseX / this.uiScale, mouseY / this.uiScale)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!picking() && scrollY != 0) {
            // consumed even at a list edge, so the world behind the card never scrolls
            listScroll -= (int) Math.round(scrollY * SCROLL_STEP);
            if (listScroll < 0) listScroll = 0; // the upper bound is clamped where the list height is known
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static final int SCROLL_STEP = 24;
    private static final int KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_BACKSPACE = 259, KEY_KP_ENTER = 335;

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (namePage()) {
            if (key == KEY_BACKSPACE) {
                if (!draft.isEmpty()) {
                    // With Ctrl held, Backspace clears the whole draft instead of one character.
                    if (Screen.hasControlDown()) draft.setLength(0);
                    else draft.setLength(draft.length() - 1);
                    typed();
                }
                return true;
            }
            if (key == KEY_ENTER || key == KEY_KP_ENTER) {
                submitName();
                return true;
            }
            // Ctrl+V reaches us as a key event, not as typed characters - without this the field
            // cannot be pasted into.
            if (Screen.isPaste(key) && this.minecraft != null) {
                // Each pasted character goes through charTyped, so the same character, length and
                // space rules apply as for typing.
                for (char ch : this.minecraft.keyboardHandler.getClipboard().toCharArray()) charTyped(ch, 0);
                return true;
            }
            // Escape only cancels a rename. During first-time setup it falls through to the
            // handling below.
            if (key == KEY_ESCAPE && renaming()) {
                cancelRename();
                return true;
            }
            if (key != KEY_ESCAPE) return true; // every other key is swallowed while naming
        }
        // The key that opens this screen also closes it.
        if (HvKeybinds.OPEN.matches(key, scan)) {
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
