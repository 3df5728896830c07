// Stand-in for Minecraft 1.21.1: MutableComponent, written from how reAwakening calls it.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

/** The one Component kind of the stand-in: a literal text or a translation key with args, a style and siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    static MutableComponent ofLiteral(String text) { return new MutableComponent(text == null ? "null" : text, null, null, null); }

    static MutableComponent ofTranslatable(String key, String fallback, Object[] args) {
        return new MutableComponent(null, key, fallback, args == null ? new Object[0] : args);
    }

    /** The translation key, or null for a literal. */
    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args == null ? new Object[0] : args.clone(); }
    /** The literal text, or null for a translatable. */
    public String getText() { return text; }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public MutableComponent plainCopy() { return new MutableComponent(text, key, fallback, args); }

    public MutableComponent setStyle(Style s) {
        this.style = s == null ? Style.EMPTY : s;
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }
    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }
    public MutableComponent withStyle(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    /** This component's own text, without siblings. */
    public String ownText() {
        if (key == null) return text;
        String translated = Language.getInstance().has(key) ? Language.getInstance().getOrDefault(key) : fallback;
        if (translated == null) {
            // With neither a translation nor a fallback, this gives the key plus " (arg, ...)";
            // Minecraft shows the bare key, formatted as a pattern, and drops the args.
            if (args.length == 0) return key;
            StringBuilder b = new StringBuilder(key).append(" (");
            for (int i = 0; i < args.length; i++) b.append(i > 0 ? ", " : "").append(argText(args[i]));
            return b.append(')').toString();
        }
        return format(translated);
    }

    private static String argText(Object a) { return a instanceof Component c ? c.getString() : String.valueOf(a); }

    private String format(String pattern) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                b.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') { b.append('%'); i++; continue; }
            // A %s or %n$s past the last arg gives "" here; in Minecraft, a bad index or any
            // format other than %s, %n$s or %% makes the whole pattern show as raw text.
            if (d == 's') { b.append(next < args.length ? argText(args[next]) : ""); next++; i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 2 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
                int n = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                b.append(n >= 0 && n < args.length ? argText(args[n]) : "");
                i = j + 1;
                continue;
            }
            b.append(c);
        }
        return b.toString();
    }

    @Override public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style base) {
        Style mine = style.applyTo(base);
        Optional<T> r = consumer.accept(mine, ownText());
        if (r.isPresent()) return r;
        for (Component s : siblings) {
            r = s.visit(consumer, mine);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(ownText());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
                && Objects.equals(m.fallback, fallback) && Arrays.equals(m.args, args) && m.style.equals(style)
                && m.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    @Override public String toString() {
        return (key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (style.isEmpty() ? "" : "[style=" + style + "]") + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
