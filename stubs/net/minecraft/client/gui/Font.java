// Stand-in for Minecraft 1.21.1: Font, written from how reAwakening calls it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Text metrics by a plain formula: every character is {@link #CHAR_WIDTH} px wide, lines are 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((index, style, codePoint) -> {
            n[0]++;
            return true;
        });
        return n[0] * CHAR_WIDTH;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        int n = text.codePointCount(0, text.length());
        return n <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        // Only the plain string is cut, so any styling is lost, unlike Minecraft, which keeps the
        // style of each part it returns.
        return FormattedText.of(plainSubstrByWidth(text.getString(), maxWidth));
    }

    /** Word-wraps the text to lines no wider than maxWidth (a word longer than a line is cut). */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) out.add(sequence(line));
        return out;
    }

    public int wordWrapHeight(FormattedText text, int maxWidth) {
        return wrap(text.getString(), maxWidth).size() * lineHeight;
    }

    static List<String> wrap(String text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                while (word.length() > max) {
                    if (line.length() > 0) { lines.add(line.toString()); line.setLength(0); }
                    lines.add(word.substring(0, max));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    static FormattedCharSequence sequence(String s) {
        return sink -> {
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                // Each character is given Style.EMPTY, so wrapped lines lose the source's colors
                // and formatting, which Minecraft's split keeps.
                if (!sink.accept(i, Style.EMPTY, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
