// Stand-in for Minecraft 1.21.1: Activity, written from how reAwakening calls it.
package net.minecraft.world.entity.schedule;

/** What a brain is busy with. */
public final class Activity {
    public static final Activity IDLE = new Activity("idle");
    public static final Activity PANIC = new Activity("panic");

    private final String name;

    private Activity(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
