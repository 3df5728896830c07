package dev.taltenex.reawakening.hv.client.dialogue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The typing effect's geometry: speech wrapped to a width, with a single global character budget
 * that reveals the lines in order.
 */
final class TypedLines {
    /**
     * lines and lengths are parallel lists: lengths.get(i) is the code-point count of
     * lines.get(i).
     */
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    private final List<Integer> lengths = new ArrayList<>();
    private int totalChars;

    TypedLines(Font font, List<Component> source, int width) {
        for (Component paragraph : source) {
            List<FormattedCharSequence> wrapped = font.split(paragraph, width);
            // An empty paragraph still yields one line, so it keeps its row.
            if (wrapped.isEmpty()) {
                wrapped = List.of(FormattedCharSequence.EMPTY);
            }
            for (FormattedCharSequence line : wrapped) {
                int length = length(line);
                this.lines.add(line);
                this.lengths.add(length);
                this.totalChars += length;
            }
        }
    }

    int size() {
        return this.lines.size();
    }

    int totalChars() {
        return this.totalChars;
    }

    int lineOf(int index) {
        int offset = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            offset += this.lengths.get(i);
            if (index < offset) {
                return i;
            }
        }
        return Math.max(0, this.lines.size() - 1);
    }

    /** The part of {@code line} shown once {@code visible} characters of all lines are revealed. */
    FormattedCharSequence visible(int line, int visible) {
        // start is this line's first global index, found by summing earlier lengths on every call.
        int start = 0;
        for (int i = 0; i < line; i++) {
            start += this.lengths.get(i);
        }
        int want = visible - start;
        FormattedCharSequence source = this.lines.get(line);
        // The whole line is shown once the budget reaches its end. Nothing is shown while the
        // budget is still before its start.
        if (want >= this.lengths.get(line)) {
            return source;
        }
        if (want <= 0) {
            return FormattedCharSequence.EMPTY;
        }
        // Passes on only the first want code points; returning false ends the walk.
        return sink -> {
            // The array lets the lambda count. The post-increment compares the old value, so
            // exactly want code points reach the sink.
            int[] emitted = {0};
            return source.accept((index, style, codePoint) -> emitted[0]++ < want && sink.accept(index, style, codePoint));
        };
    }

    /**
     * Counts code points, the same unit visible() reveals, not UTF-16 chars.
     */
    private static int length(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0];
    }
}
