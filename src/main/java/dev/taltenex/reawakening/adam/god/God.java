package dev.taltenex.reawakening.adam.god;

/**
 * The six patrons of the word SHAZAM. The ordinal is the id the god wheel sends; {@link #key}
 * names the wheel icon and the lang entries, {@link #color} tints the wheel.
 */
public enum God {
    /**
     * The declaration order is the wire id, so reordering changes what the wheel picks. Colours
     * are ARGB with full alpha.
     */
    SOLOMON("solomon", 0xFF4A7BD0),
    HERCULES("hercules", 0xFFD04A3A),
    ATLAS("atlas", 0xFF9A7A4A),
    ZEUS("zeus", 0xFFF2E05A),
    ACHILLES("achilles", 0xFFC8C8D0),
    MERCURY("mercury", 0xFF4AD0C0);

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final God[] BY_ID = values();

    public final String key;
    public final int color;

    God(String key, int color) {
        this.key = key;
        this.color = color;
    }

    /** The god with this id, or null for an id no god has. */
    public static God byId(int id) {
        // An id out of range gives null rather than throwing.
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }
}
