// Stand-in for Minecraft 1.21.1: ShortTag, written from how reAwakening calls it.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short value;
    private ShortTag(short value) { this.value = value; }
    /**
     * valueOf always builds a new tag here; Minecraft hands out cached tags for small values.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public byte getId() { return TAG_SHORT; }
}
