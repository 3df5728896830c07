package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.net.DialogueOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * One dialogue step being composed: the lines the NPC speaks, the answers on offer,
 * and what to show next ({@link #then}).
 */
public final class Page {

    final List<Component> lines = new ArrayList<>();
    final List<DialogueOption> options = new ArrayList<>();
    final Map<String, Runnable> actions = new HashMap<>();
    /**
     * The follow-up set by then(). It stays null until then() is called.
     */
    Runnable next;

    public Page line(Component line) {
        lines.add(line);
        return this;
    }

    public Page line(String key, Object... args) {
        return line(Component.translatable(key, args));
    }

    public Page option(Component text, int accent, Runnable action) {
        return add(text, true, false, accent, action);
    }

    /** A full-width answer. */
    public Page wide(Component text, int accent, Runnable action) {
        return add(text, true, true, accent, action);
    }

    /** An answer that is shown but cannot be chosen. */
    public Page disabled(Component text, boolean wide) {
        return add(text, false, wide, 0, null);
    }

    public Page then(Runnable nextPage) {
        this.next = nextPage;
        return this;
    }

    public boolean hasOptions() {
        return !options.isEmpty();
    }

    /** Ids are the option's position on the page. */
    private Page add(Component text, boolean enabled, boolean wide, int accent, Runnable action) {
        // An id is the option's index on this page, such as "0" or "1". Ids are only unique within
        // one page, and options are never removed.
        String id = Integer.toString(options.size());
        options.add(new DialogueOption(id, text, enabled, wide, accent));
        // Disabled options still take an id but register no action, so choosing them finds nothing
        // in actions.
        if (enabled && action != null) actions.put(id, action);
        return this;
    }
}
