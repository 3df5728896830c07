// Stand-in for Minecraft 1.21.1: AttributeMap, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

/** A living entity's attribute instances, made on first use from its type's supplier. */
public class AttributeMap {
    private final Supplier<AttributeSupplier> supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) { this.supplier = () -> supplier; }

    /** Reads the supplier each time an instance is first needed, so attributes added to a type later still appear. */
    public AttributeMap(Supplier<AttributeSupplier> supplier) { this.supplier = supplier; }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute.value());
        if (instance == null) {
            instance = supplier.get().createInstance(attribute);
            if (instance != null) instances.put(attribute.value(), instance);
        }
        return instance;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute.value()) || supplier.get().hasAttribute(attribute); }

    public boolean hasModifier(Holder<Attribute> attribute, net.minecraft.resources.ResourceLocation id) {
        AttributeInstance instance = instances.get(attribute.value());
        return instance != null && instance.hasModifier(id);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        return instance != null ? instance.getBaseValue() : attribute.value().getDefaultValue();
    }

    /**
     * Returns every instance made so far, syncable or not, while Minecraft keeps only
     * client-syncable ones.
     */
    public Collection<AttributeInstance> getSyncableAttributes() { return instances.values(); }

    /** Takes base values and permanent modifiers from another map (a respawned player keeps them). */
    public void assignAllValues(AttributeMap other) {
        for (AttributeInstance o : other.instances.values()) {
            AttributeInstance mine = getInstance(o.getAttribute());
            if (mine != null) mine.replaceFrom(o);
        }
    }
}
