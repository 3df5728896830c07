/*
 * Validation rules for persona names. Input is normalized by trimming and collapsing whitespace,
 * and key lowercases the result for case-insensitive comparison. problem checks length, then
 * characters, then the presence of a letter, and returns the translation key of the first rule
 * broken.
 */
package dev.taltenex.reawakening.hv.faction;

import java.util.Locale;

/** Rules for persona names. */
public final class Personas {

    public static final int MIN = 3, MAX = 20;

    public static final String ERR_SHORT = "reawakening.hv.persona.err.short";
    public static final String ERR_LONG = "reawakening.hv.persona.err.long";
    public static final String ERR_CHARS = "reawakening.hv.persona.err.chars";
    public static final String ERR_LETTER = "reawakening.hv.persona.err.letter";
    public static final String ERR_TAKEN = "reawakening.hv.persona.err.taken";
    public static final String ERR_PLAYER = "reawakening.hv.persona.err.player";

    private Personas() {}

    public static String normalize(String raw) {
        // Null gives ""; for example, "  Red   Fox " becomes "Red Fox".
        return raw == null ? "" : raw.trim().replaceAll("\\s+", " ");
    }

    /** Case-insensitive key for comparing personas. */
    public static String key(String raw) {
        return normalize(raw).toLowerCase(Locale.ROOT);
    }

    /** Only ASCII letters, digits, spaces, apostrophes, hyphens and dots. */
    public static boolean allowed(char ch) {
        // The ch < 0x80 test rejects non-ASCII letters such as 'é', which isLetterOrDigit alone
        // would accept.
        return ch < 0x80 && (Character.isLetterOrDigit(ch) || ch == ' ' || ch == '\'' || ch == '-' || ch == '.');
    }

    /** Null if the persona is acceptable, else its error translation key. */
    public static String problem(String persona) {
        String trimmed = normalize(persona);
        // Length is measured after normalization, so "  ab  " counts as 2 and is too short.
        if (trimmed.length() < MIN) return ERR_SHORT;
        if (trimmed.length() > MAX) return ERR_LONG;
        boolean letter = false;
        for (int i = 0; i < trimmed.length(); i++) {
            char ch = trimmed.charAt(i);
            if (!allowed(ch)) return ERR_CHARS;
            if (Character.isLetter(ch)) letter = true;
        }
        // "123" fails with ERR_LETTER, while "R2-D2" passes.
        return letter ? null : ERR_LETTER;
    }
}
