// Stand-in for Minecraft 1.21.1: StateDefinition, written from how reAwakening calls it.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition {
    private final List<Property<?>> properties;

    /**
     * Keeps properties only; Minecraft's also holds every possible state.
     */
    public StateDefinition(List<Property<?>> properties) { this.properties = List.copyOf(properties); }
    public Collection<Property<?>> getProperties() { return properties; }
    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }
}
