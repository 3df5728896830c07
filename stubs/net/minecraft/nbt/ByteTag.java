// Stand-in for Minecraft 1.21.1: ByteTag, written from how reAwakening calls it.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;
    private ByteTag(byte value) { this.value = value; }
    /**
     * New tag per call, unlike Minecraft's cached instances.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    @Override public Number getAsNumber() { return value; }
    @Override public byte getId() { return TAG_BYTE; }
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);
    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }
}
