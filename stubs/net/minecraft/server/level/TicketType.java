// Stand-in for Minecraft 1.21.1: TicketType, written from how reAwakening calls it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class TicketType<T> {
    /**
     * No timeout, unlike Minecraft's portal ticket.
     */
    public static final TicketType<BlockPos> PORTAL = new TicketType<>("portal");
    private final String name;

    public TicketType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
