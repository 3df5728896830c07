// Stand-in for Minecraft 1.21.1: EditBox, written from how reAwakening calls it.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A one-line text field: typing appends at the cursor, Backspace/Delete/arrows/Home/End edit plainly. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) {
            value = value.substring(0, max);
            cursor = Math.min(cursor, max);
            changed();
        }
    }

    public int getMaxLength() { return maxLength; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public int getCursorPosition() { return cursor; }
    public void setCursorPosition(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }

    public void insertText(String text) {
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        // Too-long input is rejected whole here; Minecraft first strips characters not allowed in
        // chat, then cuts the inserted text to fit.
        if (next.length() > maxLength || !filter.test(next)) return;
        value = next;
        cursor += text.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char ch, int modifiers) {
        if (!isFocused() || !editable || ch < 32 || ch == 127) return false;
        insertText(String.valueOf(ch));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !editable) return false;
        // Unlike Minecraft's box, there is no selection, Ctrl word jumping or clipboard keys.
        switch (keyCode) {
            case 259 -> delete(cursor - 1, cursor);   // backspace
            case 261 -> delete(cursor, cursor + 1);   // delete
            case 263 -> setCursorPosition(cursor - 1); // left
            case 262 -> setCursorPosition(cursor + 1); // right
            case 268 -> setCursorPosition(0);          // home
            case 269 -> setCursorPosition(value.length()); // end
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void onClick(double mx, double my) {
        setFocused(true);
        // This uses a fixed character width and no scroll offset; Minecraft measures the shown
        // text with the font.
        setCursorPosition((int) ((mx - x - 4) / Font.CHAR_WIDTH));
    }
}
