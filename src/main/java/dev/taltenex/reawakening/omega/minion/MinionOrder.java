package dev.taltenex.reawakening.omega.minion;

/** What the player's minions are told to do. */
public enum MinionOrder {
    FOLLOW("follow", 0xFFE04848),
    STAY("stay", 0xFF9A9AA6),
    FORMATION("formation", 0xFFD89A3A),
    ATTACK("attack", 0xFFFF2A2A),
    PROTECT("protect", 0xFF4AA8E0),
    PERIMETER("perimeter", 0xFF5AD06A),
    LINE_UP("line_up", 0xFFC0A0E0);

    public final String key;
    public final int color; // ARGB tint for this order

    MinionOrder(String key, int color) {
        this.key = key;
        this.color = color;
    }

    /**
     * Ids are ordinal positions, so reordering constants changes what a stored id means.
     * Out-of-range ids give FOLLOW.
     */
    public static MinionOrder byId(int id) {
        MinionOrder[] all = values();
        return id >= 0 && id < all.length ? all[id] : FOLLOW;
    }

    /** The orders that keep minions on a fixed spot. */
    public boolean holds() {
        // PROTECT and PERIMETER also place minions but do not count here. This test drives
        // leashing and parking.
        return this == STAY || this == FORMATION || this == LINE_UP;
    }
}
