// Stand-in for the Awakened engine: CardHits (hit regions recorded while drawing, clicked later), written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen.card;

import java.util.ArrayList;
import java.util.List;

/**
 * Hit regions of one frame. {@link #begin} starts a frame (keeping the previous frame's regions for hover checks
 * made before a region is registered again); {@link #click} runs the action of the topmost region under the point.
 */
public class CardHits {
    public record Region(int x, int y, int w, int h, String id, Runnable onClick) {
        boolean contains(double px, double py) { return px >= x && py >= y && px < x + w && py < y + h; }
    }

    private List<Region> regions = new ArrayList<>();
    private List<Region> previous = new ArrayList<>();
    private int mouseX = Integer.MIN_VALUE, mouseY = Integer.MIN_VALUE;

    public void begin(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        previous = regions;
        regions = new ArrayList<>();
    }

    public void add(int x, int y, int w, int h, String id, Runnable onClick) {
        regions.add(new Region(x, y, w, h, id, onClick));
    }

    public List<Region> regions() { return List.copyOf(regions); }

    public int mouseX() { return mouseX; }
    public int mouseY() { return mouseY; }

    /** Is the mouse over the region {@code id} (this frame's, else the last frame's)? */
    public boolean hover(String id) {
        Region r = find(regions, id);
        if (r == null) r = find(previous, id);
        return r != null && r.contains(mouseX, mouseY);
    }

    private static Region find(List<Region> list, String id) {
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).id() != null && list.get(i).id().equals(id)) return list.get(i);
        return null;
    }

    /** Runs the action of the topmost clickable region under the point; true if one ran. */
    public boolean click(double x, double y) {
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region r = regions.get(i);
            if (r.onClick() != null && r.contains(x, y)) {
                r.onClick().run();
                return true;
            }
        }
        return false;
    }
}
