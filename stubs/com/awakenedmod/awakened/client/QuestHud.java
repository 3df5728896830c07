// Stand-in for the Awakened engine: QuestHud (the quest tracker element), written from how reAwakening calls it.
package com.awakenedmod.awakened.client;

/** The quest tracker HUD element (GUI layer {@code awakened:quest_tracker}) and the pinned quest. */
public final class QuestHud {
    public static final int WIDTH = 160, HEIGHT = 40, MARGIN = 4, TOP = 40;

    public static final class Tracker implements HudPlacement.Element {
        private boolean visible = true;
        private int offsetX, offsetY;

        public boolean hudVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }
        public boolean hudRelevant() { return pinned != null; }
        public void moveBy(int dx, int dy) { offsetX += dx; offsetY += dy; }

        @Override
        public HudPlacement.Box layout(int screenWidth, int screenHeight) {
            int x = Math.max(0, Math.min(screenWidth - WIDTH, screenWidth - WIDTH - MARGIN + offsetX));
            int y = Math.max(0, Math.min(screenHeight - HEIGHT, TOP + offsetY));
            return new HudPlacement.Box(x, y, WIDTH, HEIGHT);
        }
    }

    public static final Tracker TRACKER = new Tracker();
    private static Object pinned;

    private QuestHud() {}

    public static Object pinned() { return pinned; }

    public static void pin(Object quest) { pinned = quest; }
}
