// Stand-in for Minecraft 1.21.1: Component, written from how reAwakening calls it.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

/**
 * Text. getString(): literal text; a translatable gives the Language translation (args put in its %s) if there
 * is one, else the key followed by " (arg1, arg2)" when it has args; siblings are appended. Styles don't show.
 */
public interface Component extends FormattedText, com.mojang.brigadier.Message {
    Style getStyle();

    @Override default String getString() { return FormattedText.super.getString(); }

    List<Component> getSiblings();

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(getStyle());
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    default FormattedCharSequence getVisualOrderText() { return Language.getInstance().getVisualOrder(this); }

    static MutableComponent literal(String text) { return MutableComponent.ofLiteral(text); }

    static MutableComponent empty() { return MutableComponent.ofLiteral(""); }

    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }

    static MutableComponent translatable(String key) { return MutableComponent.ofTranslatable(key, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.ofTranslatable(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.ofTranslatable(key, fallback, new Object[0]);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.ofTranslatable(key, fallback, args);
    }
}
