// Stand-in for the Awakened engine: HudPlacement (movable HUD elements), written from how reAwakening calls it.
package com.awakenedmod.awakened.client;

/** HUD edit mode: one element at a time may be being placed by the user. */
public final class HudPlacement {
    public record Box(int x, int y, int width, int height) {}

    /** A movable HUD element. */
    public interface Element {
        Box layout(int screenWidth, int screenHeight);
    }

    private static Element placing;

    private HudPlacement() {}

    public static boolean isPlacing(Element element) { return placing != null && placing == element; }

    public static void startPlacing(Element element) { placing = element; }

    public static void stopPlacing() { placing = null; }
}
