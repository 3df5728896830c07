// Stand-in for Minecraft 1.21.1: Language, written from how reAwakening calls it.
package net.minecraft.locale;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Translations: every {@code assets/<namespace>/lang/en_us.json} found on the classpath (flat string map).
 */
public class Language {
    private static volatile Language instance;
    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadDefault());
                l = instance;
            }
        }
        return l;
    }

    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }
    public boolean has(String key) { return entries.containsKey(key); }
    public boolean isDefaultRightToLeft() { return false; }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, piece) -> {
            parts.add(FormattedCharSequence.forward(piece, style));
            return Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText t : texts) out.add(getVisualOrder(t));
        return out;
    }

    /**
     * Reads lang/en_us.json from every namespace folder under each classpath assets root that is a
     * plain directory, so roots inside jars are skipped and read errors are dropped silently;
     * Minecraft's default language reads only assets/minecraft/lang/en_us.json.
     */
    private static Map<String, String> loadDefault() {
        Map<String, String> out = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!"file".equals(root.getProtocol())) continue;
                File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                if (namespaces == null) continue;
                for (File ns : namespaces) {
                    File lang = new File(ns, "lang/en_us.json");
                    if (lang.isFile()) try (InputStream in = lang.toURI().toURL().openStream()) {
                        loadFromJson(in, out::put);
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException ignored) {
        }
        return out;
    }

    /** Reads a flat JSON object of strings. */
    public static void loadFromJson(InputStream in, java.util.function.BiConsumer<String, String> output) throws IOException {
        // Scans for quoted strings by hand and stops quietly at malformed input; unlike Minecraft,
        // it neither throws on bad JSON nor rewrites %d or %f style format codes to %s.
        String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        int[] pos = {s.indexOf('{') + 1};
        while (true) {
            String k = nextString(s, pos);
            if (k == null) return;
            int colon = s.indexOf(':', pos[0]);
            if (colon < 0) return;
            pos[0] = colon + 1;
            String v = nextString(s, pos);
            if (v == null) return;
            output.accept(k, v);
        }
    }

    private static String nextString(String s, int[] pos) {
        int i = s.indexOf('"', pos[0]);
        if (i < 0) return null;
        StringBuilder b = new StringBuilder();
        for (int j = i + 1; j < s.length(); j++) {
            char c = s.charAt(j);
            if (c == '"') {
                pos[0] = j + 1;
                return b.toString();
            }
            if (c == '\\' && j + 1 < s.length()) {
                char e = s.charAt(++j);
                switch (e) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'u' -> {
                        b.append((char) Integer.parseInt(s.substring(j + 1, j + 5), 16));
                        j += 4;
                    }
                    default -> b.append(e);
                }
            } else b.append(c);
        }
        return null;
    }
}
