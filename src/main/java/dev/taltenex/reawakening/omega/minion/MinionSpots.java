package dev.taltenex.reawakening.omega.minion;

import net.minecraft.world.phys.Vec3;

/**
 * Minion ground patterns, shared by {@link MinionOrders}' orders and {@link MinionTravel}'s
 * following: even rings, a huddle, and a line grid.
 */
final class MinionSpots {

    private MinionSpots() {}

    /**
     * {@code index}'s spot on an even ring: ring 0 holds six minions at {@code radius}, ring 1 up
     * to twelve at {@code radius + gap}, and so on.
     */
    static Vec3 ring(Vec3 centre, int index, double radius, double gap) {
        int ring = 0;
        int base = 0;
        int capacity = 6;
        // Capacities are 6, 12, 18…, so indices 0–5 fall on ring 0, 6–17 on ring 1 and 18–35 on
        // ring 2. Index 7 is ring 1, slot 1 of 12.
        while (index >= base + capacity) {
            base += capacity;
            ring++;
            capacity = 6 * (ring + 1);
        }
        // Each ring is turned a further 0.4 rad so its slots don't line up radially with the ring
        // inside it.
        double angle = 2 * Math.PI * (index - base) / capacity + ring * 0.4;
        double r = radius + ring * gap;
        return centre.add(Math.cos(angle) * r, 0, Math.sin(angle) * r);
    }

    /** The first minion on the centre, the rest on close rings around it. */
    static Vec3 huddle(Vec3 centre, int index) {
        return index == 0 ? centre : ring(centre, index - 1, 1.3, 1.3);
    }

    /**
     * Line-up grid: ten to a row, {@code gap} apart along {@code right} and centred on
     * {@code origin}, rows 1.6 apart along {@code back}.
     */
    static Vec3 line(Vec3 origin, Vec3 right, Vec3 back, int index, int total, double gap) {
        int row = index / 10;
        // The last row may be short, and perRow centres it. With total 13 and index 12: row 1,
        // perRow 3, offset (2 - 1)·gap = gap.
        int perRow = Math.min(10, total - row * 10);
        double offset = (index % 10 - (perRow - 1) / 2.0) * gap;
        return origin.add(right.scale(offset)).add(back.scale(row * 1.6));
    }
}
