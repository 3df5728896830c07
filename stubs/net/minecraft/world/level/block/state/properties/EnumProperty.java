// Stand-in for Minecraft 1.21.1: EnumProperty, written from how reAwakening calls it.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type, List<T> values) { super(name, type); this.values = List.copyOf(values); }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, type, List.of(type.getEnumConstants()));
    }
    @Override public List<T> getPossibleValues() { return values; }
    /**
     * Lower-cases the constant name; Minecraft uses the enum's serialized name instead.
     */
    @Override public String getName(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
