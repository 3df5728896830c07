// Stand-in for Minecraft 1.21.1: LongTag, written from how reAwakening calls it.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long value;
    private LongTag(long value) { this.value = value; }
    /**
     * Always a new tag; Minecraft reuses cached tags for values from -128 to 1024.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public byte getId() { return TAG_LONG; }
}
