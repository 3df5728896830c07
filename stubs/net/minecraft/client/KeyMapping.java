// Stand-in for Minecraft 1.21.1: KeyMapping, written from how reAwakening calls it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** A named key binding with a real down state and click count, driven by {@link #press()}/{@link #release()}. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private final KeyConflictContext context;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, null, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, null, type, keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        // Constructors without a context store null here, where NeoForge gives such a mapping the
        // universal conflict context.
        this.context = context;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.put(name, this);
    }

    public static KeyMapping get(String name) { return ALL.get(name); }
    public static List<KeyMapping> all() { return new ArrayList<>(ALL.values()); }

    /** The key goes down: one more click, and the mapping is held. */
    public void press() {
        clickCount++;
        down = true;
    }

    public void release() {
        down = false;
    }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }
    public void setKey(InputConstants.Key key) { this.key = key; }
    public KeyConflictContext getKeyConflictContext() { return context; }
    /**
     * Mouse and scan-code bindings are both compared with scanCode here; Minecraft compares
     * scanCode only for scan-code bindings, and only when keyCode is unknown.
     */
    public boolean matches(int keyCode, int scanCode) {
        return key.getType() == InputConstants.Type.KEYSYM ? key.getValue() == keyCode : key.getValue() == scanCode;
    }
}
