// Stand-in for Minecraft 1.21.1: EndTag, written from how reAwakening calls it.
package net.minecraft.nbt;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();
    private EndTag() {}
    @Override public byte getId() { return TAG_END; }
    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return "END"; }
}
