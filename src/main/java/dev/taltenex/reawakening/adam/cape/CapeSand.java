package dev.taltenex.reawakening.adam.cape;

/** What the cape renderer needs from a sand body. */
public interface CapeSand {
    int ownerId();
    int age();
    int returning();
    int pourOut();
    int pourBack();
    boolean charged();
}
