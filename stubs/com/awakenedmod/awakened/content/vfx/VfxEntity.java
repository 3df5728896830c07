// Stand-in for the Awakened engine: VfxEntity (only its Kind is used; effects stay inert), written from how reAwakening calls it.
package com.awakenedmod.awakened.content.vfx;

public final class VfxEntity {
    public enum Kind { RING, SPHERE, BEAM }

    private VfxEntity() {}
}
