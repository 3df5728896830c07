// Stand-in for Minecraft 1.21.1: KeyboardHandler, written from how reAwakening calls it.
package net.minecraft.client;

/** Keyboard: only the clipboard, which the host or a test can set. */
public class KeyboardHandler {
    /**
     * A field, not the system clipboard.
     */
    private String clipboard = "";

    public String getClipboard() { return clipboard; }
    public void setClipboard(String text) { this.clipboard = text == null ? "" : text; }
}
