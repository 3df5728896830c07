package dev.taltenex.reawakening.hv.client.dialogue;

import dev.taltenex.reawakening.hv.net.DialogueOpenPayload;
import dev.taltenex.reawakening.hv.net.DialogueReplyPayload;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** The dialogue panel itself - one instance per open conversation, re-filled in place on page follows. */
final class DialogueScreen extends Screen {
    private DialogueOpenPayload page;
    private DialogueTextBox textBox;
    private List<DialogueOptionButton> buttons = List.of();
    /** Physical-to-virtual projection, refit to the panel's {@link DialogueMetrics#contentHeight used} height on every relayout. */
    private DialogueViewport view = new DialogueViewport(1f, 0f, 0f);
    /** {@code Util.getMillis()} when the current page opened; drives the countdown. */
    private long pageStartMs;
    /**
     * Set by reply until setPage brings the next page. While set, clicks and non-escape keys are
     * swallowed, and the timer bar and hover are hidden.
     */
    private boolean waiting;
    /** True once the server closed the screen ({@link #closeFromServer}); suppresses the close payload. */
    private boolean closedByServer;
    /**
     * Counts rows in the full option list, not only the four visible ones.
     */
    private int optionRows;
    /** First visible option row of the scrolling list. */
    private int optionScroll;

    DialogueScreen(DialogueOpenPayload page) {
        super(Component.translatable("reawakening.dialogue.title"));
        this.page = page;
    }

    /** Re-fills the panel with a followed page, keeping the open screen alive. */
    void setPage(DialogueOpenPayload page) {
        this.page = page;
        this.waiting = false;
        // Before init there is no font or window yet. The page is kept here and init builds it.
        if (minecraft != null) {
            rebuildPage();
        }
    }

    void closeFromServer() {
        closedByServer = true;
        if (minecraft != null) {
            minecraft.setScreen(null);
        }
    }

    @Override
    protected void init() {
        // init runs on first open and again on every resize. A text box only exists after the
        // first run.
        if (textBox == null) {
            // First open.
            rebuildPage();
        } else {
            // Resize: the text keeps its progress, only the layout is refit.
            relayout();
        }
    }

    /** New page: fresh text (typewriter restarts), reset scroll, and a fit view. */
    private void rebuildPage() {
        textBox = new DialogueTextBox(font, page.lines());
        // The countdown restarts only here, so a resize keeps the timer's progress.
        pageStartMs = Util.getMillis();
        optionScroll = 0;
        relayout();
    }

    /** Re-derives the buttons, their scroll clamp, and the fit view from the CURRENT size. */
    private void relayout() {
        boolean timed = page.timeoutTicks() > 0;
        buttons = DialogueOptionButton.layout(page.options(), DialogueMetrics.optionsTop(timed));
        optionRows = DialogueOptionButton.rows(buttons);
        // Re-clamps the kept scroll to the new row count. It also sets the shift on the freshly
        // built buttons, which start at 0.
        scrollOptions(0);
        // fit to the height the page actually uses, not the full frame.
        int used = DialogueMetrics.contentHeight(timed, optionRows);
        // With more than four rows the fit uses four, since contentHeight caps them.
        view = DialogueViewport.fit(width, height, minecraft.getWindow().getGuiScale(), used);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // no dim: the world stays visible behind the panel
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Checked every frame. reply sets waiting, so the timeout reply goes out only once.
        tickTimer();
        int acc = DialogueTheme.trim(page.theme());
        double mx = view.toVirtualX(mouseX);
        double my = view.toVirtualY(mouseY);
        g.pose().pushPose();
        view.apply(g.pose());
        // left = speaker, right = player, with the active state following who owns the page.
        DialoguePortrait.render(g, view, speakerEntity(), true, !page.playerSpeaks(), acc);
        DialoguePortrait.render(g, view, minecraft.player, false, page.playerSpeaks(), acc);
        DialogueNamePlate.render(g, font, nameShown(), page.playerSpeaks(), acc);
        textBox.render(g, font, acc, page.options().isEmpty() && !waiting);
        if (page.timeoutTicks() > 0 && !waiting) {
            // This is the remaining fraction: with 30 of 100 ticks gone, 0.7 of the bar is drawn.
            // The division is in float because elapsedTicks is a float.
            DialogueTimerBar.render(g, 1f - elapsedTicks() / page.timeoutTicks(), acc);
        }
        // Options and the scrollbar stay hidden until the text is fully revealed.
        if (!textBox.typing()) {
            int top = DialogueMetrics.optionsTop(page.timeoutTicks() > 0);
            // While waiting, pass an off-panel probe so no button shows hover.
            for (DialogueOptionButton button : buttons) {
                if (shown(button, top)) {
                    button.render(g, font, waiting ? -1 : mx, waiting ? -1 : my);
                }
            }
            renderScrollbar(g, top);
        }
        g.pose().popPose();
    }

    private boolean scrolls() {
        return optionRows > DialogueMetrics.VISIBLE_ROWS;
    }

    /** Whether a button falls in the visible window - buttons outside aren't drawn. */
    private boolean shown(DialogueOptionButton button, int top) {
        int row = button.row(top);
        return row >= optionScroll && row < optionScroll + DialogueMetrics.VISIBLE_ROWS;
    }

    /** Scrolls the list by whole rows and re-derives the visible slide. */
    private void scrollOptions(int rows) {
        // Clamped to 0..rows-4. Six rows allow scrolling to 2; four or fewer pin the scroll to 0.
        optionScroll = Math.max(0, Math.min(Math.max(0, optionRows - DialogueMetrics.VISIBLE_ROWS),
              optionScroll + rows));
        // The slide is in whole rows: scroll 2 moves every button up 2 * 25 = 50 px.
        int slide = optionScroll * (DialogueMetrics.OPTION_H + DialogueMetrics.OPTION_GAP);
        for (DialogueOptionButton button : buttons) {
            button.shift = slide;
        }
    }

    /** The list's right-edge scrollbar - drawn only when the options overflow. */
    private void renderScrollbar(GuiGraphics g, int top) {
        if (!scrolls()) {
            return;
        }
        // Four rows without the trailing gap: 4 * 25 - 4 = 96 px.
        int h = DialogueMetrics.VISIBLE_ROWS
                      * (DialogueMetrics.OPTION_H + DialogueMetrics.OPTION_GAP) - DialogueMetrics.OPTION_GAP;
        int x = DialogueMetrics.SCROLLBAR_X;
        g.fill(x, top, x + DialogueMetrics.SCROLLBAR_W, top + h, 0x80000000);
        // The thumb matches the visible share, at least 8 px. Six rows give 96 * 4 / 6 = 64 px and
        // a 32 px track; at scroll 1 of 2, the thumb sits 16 px down.
        int thumb = Math.max(8, h * DialogueMetrics.VISIBLE_ROWS / optionRows);
        int track = h - thumb;
        int maxScroll = optionRows - DialogueMetrics.VISIBLE_ROWS;
        int ty = top + track * optionScroll / Math.max(1, maxScroll);
        g.fill(x, ty, x + DialogueMetrics.SCROLLBAR_W, ty + thumb, 0xFFE8D9B0);
        // arrows above and below the bar, shown only while there is more to scroll to.
        if (optionScroll > 0) {
            g.drawString(font, "\u25B2", x - 1, top - 9, 0xFFE8D9B0, true);
        }
        if (optionScroll < maxScroll) {
            g.drawString(font, "\u25BC", x - 1, top + h + 1, 0xFFE8D9B0, true);
        }
    }

    /** The speaker's live entity for the left portrait, or {@code null} when it can't be shown. */
    private LivingEntity speakerEntity() {
        if (minecraft.level == null) {
            return null;
        }
        // An unloaded or missing speaker yields null, and the frame shows alone.
        Entity entity = minecraft.level.getEntity(page.speaker());
        // never the player - the left portrait is the other party
        return entity instanceof LivingEntity living && entity != minecraft.player ? living : null;
    }

    /** The nameplate line: the player's own name when they speak, otherwise the speaker's. */
    private Component nameShown() {
        // Falls back to the page's speaker name when there is no local player.
        return page.playerSpeaks() && minecraft.player != null ? minecraft.player.getName()
              : page.speakerName();
    }

    private float elapsedTicks() {
        // Uses wall-clock time at 50 ms per tick, so 1000 ms counts as 20 ticks.
        return (Util.getMillis() - pageStartMs) / 50f;
    }

    /** Sends an empty reply once a timed page runs out. */
    private void tickTimer() {
        if (!waiting && page.timeoutTicks() > 0 && elapsedTicks() >= page.timeoutTicks()) {
            // An empty option id is the reply for both a timeout and an advance.
            reply("");
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (waiting) {
            return true;
        }
        double vx = view.toVirtualX(mouseX);
        double vy = view.toVirtualY(mouseY);
        // The order matters. The text arrows are checked first, and a click while typing only
        // finishes the reveal, so one click never both skips text and picks an option.
        if (textBox.clickArrows(vx, vy)) {
            return true;
        }
        if (textBox.typing()) {
            textBox.finishTyping();
            return true;
        }
        int top = DialogueMetrics.optionsTop(page.timeoutTicks() > 0);
        for (DialogueOptionButton option : buttons) {
            // Only buttons in the visible window take clicks. Scrolled-out buttons are skipped
            // even if their shifted hit area is under the cursor.
            if (shown(option, top) && option.contains(vx, vy)) {
                // disabled options still swallow the click.
                if (option.option.enabled()) {
                    choose(option.option.id());
                }
                return true;
            }
        }
        // On an option-less page, a click anywhere else advances like Space.
        if (page.options().isEmpty()) {
            advance();
        }
        // Every click is consumed, even one with no target.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the direction counts: one notch per event, and wheel up moves back.
        int notches = scrollY > 0 ? -1 : scrollY < 0 ? 1 : 0;
        // hovering the option block scrolls the list; anywhere else scrolls the text.
        double vy = view.toVirtualY(mouseY);
        // The option block's hit zone starts 2 px above the first row.
        if (scrolls() && vy >= DialogueMetrics.optionsTop(page.timeoutTicks() > 0) - 2) {
            scrollOptions(notches);
        } else {
            textBox.scrollBy(notches);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // escape always closes, even while waiting for the server.
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        if (waiting) {
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER
            || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            advance();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            scrollOptions(keyCode == GLFW.GLFW_KEY_PAGE_UP ? -1 : 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            textBox.scrollBy(keyCode == GLFW.GLFW_KEY_UP ? -1 : 1);
            return true;
        }
        // Digits index the full option list, so they can pick an option scrolled out of view.
        int number = numberKey(keyCode);
        if (number >= 0) {
            // While typing, a digit only finishes the reveal. Out-of-range or disabled slots are
            // consumed without a reply.
            if (textBox.typing()) {
                textBox.finishTyping();
            } else if (number < page.options().size() && page.options().get(number).enabled()) {
                choose(page.options().get(number).id());
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Top-row / keypad digit 1-9 as a 0-based option slot, or -1 when {@code keyCode} isn't one. */
    private static int numberKey(int keyCode) {
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9) {
            // The GLFW digit codes are consecutive, so key 1 maps to slot 0 and key 9 to slot 8.
            return keyCode - GLFW.GLFW_KEY_1;
        }
        if (keyCode >= GLFW.GLFW_KEY_KP_1 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            return keyCode - GLFW.GLFW_KEY_KP_1;
        }
        return -1;
    }

    /** Space/Enter: reveal the rest, then scroll long text page by page, then reply on an option-less page. */
    private void advance() {
        if (textBox.typing()) {
            textBox.finishTyping();
        } else if (textBox.canScrollDown()) {
            // Jumps a whole visible page of six lines; scrollBy clamps it.
            textBox.scrollBy(DialogueTextBox.VISIBLE);
        } else if (page.options().isEmpty()) {
            reply("");
        }
    }

    private void choose(String optionId) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
        reply(optionId);
    }

    private void reply(String optionId) {
        // Set before sending, so neither further input nor the timer can reply twice.
        waiting = true;
        PacketDistributor.sendToServer(new DialogueReplyPayload(optionId));
    }

    @Override
    public void onClose() {
        if (!closedByServer) {
            // Player-initiated closes, escape included, tell the server with the "#close" id, even
            // while waiting.
            PacketDistributor.sendToServer(new DialogueReplyPayload("#close"));
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps a singleplayer world running behind the panel.
        return false;
    }
}
