// Stand-in for Minecraft 1.21.1: AttributeSupplier, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

/** The base values a living entity's attributes start from, by attribute. */
public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders;
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Holder<Attribute>> holders, Map<Attribute, Double> bases) {
        this.holders = holders;
        this.bases = bases;
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return bases.containsKey(attribute.value()); }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double base = bases.get(attribute.value());
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return base;
    }

    public double getValue(Holder<Attribute> attribute) { return getBaseValue(attribute); }

    @Nullable
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double base = bases.get(attribute.value());
        if (base == null) return null;
        AttributeInstance instance = new AttributeInstance(holders.get(attribute.value()));
        instance.setBaseValue(base);
        return instance;
    }

    public Map<Attribute, Holder<Attribute>> attributes() { return holders; }

    /** A builder holding this supplier's entries, to extend it. */
    public Builder toBuilder() {
        Builder b = new Builder();
        for (Map.Entry<Attribute, Holder<Attribute>> e : holders.entrySet()) b.add(e.getValue(), bases.get(e.getKey()));
        return b;
    }

    public static class Builder {
        private final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
        private final Map<Attribute, Double> bases = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double base) {
            holders.put(attribute.value(), attribute);
            bases.put(attribute.value(), base);
            return this;
        }

        public Builder combine(Builder other) {
            holders.putAll(other.holders);
            bases.putAll(other.bases);
            return this;
        }

        /**
         * The game freezes a builder once built, so a later add throws; this stub copies the maps,
         * so later adds are accepted and only miss the built supplier.
         */
        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(holders), new LinkedHashMap<>(bases)); }
    }
}
