// Stand-in for Minecraft 1.21.1: TextColor, written from how reAwakening calls it.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format != null && format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
    }

    /**
     * Unlike Minecraft, where parseColor returns a DataResult, this stub returns the color itself:
     * bad hex throws and an unknown name gives null.
     */
    public static TextColor parseColor(String text) {
        if (text.startsWith("#")) return fromRgb(Integer.parseInt(text.substring(1), 16));
        return fromLegacyFormat(ChatFormatting.getByName(text));
    }

    public int getValue() { return value; }
    public String serialize() { return name != null ? name : String.format("#%06X", value); }
    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return serialize(); }
}
