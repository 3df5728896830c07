// Stand-in for the Awakened engine: AbilityScaling, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.progression;

/** Per-ability scaling summary shown on the power card (NaN / 0 = not shown). */
public final class AbilityScaling {
    public static final AbilityScaling NONE = new Builder().build();

    public record Range(int min, int max) {}
    public record Count(String label, int perUse, int max) {}

    private final double damage, radius, range, healing, knockback;
    private final int durationTicks;
    private final Range charges, targets;
    private final Count count;
    private final boolean boostsDamage, boostsRadius;

    private AbilityScaling(Builder b) {
        damage = b.damage; radius = b.radius; range = b.range; healing = b.healing; knockback = b.knockback;
        durationTicks = b.durationTicks; charges = b.charges; targets = b.targets; count = b.count;
        boostsDamage = b.boostsDamage; boostsRadius = b.boostsRadius;
    }

    public static Builder of() { return new Builder(); }

    public double damage() { return damage; }
    public double radius() { return radius; }
    public double range() { return range; }
    public double healing() { return healing; }
    public double knockback() { return knockback; }
    public int durationTicks() { return durationTicks; }
    public Range charges() { return charges; }
    public Range targets() { return targets; }
    public Count count() { return count; }
    public boolean boostsDamage() { return boostsDamage; }
    public boolean boostsRadius() { return boostsRadius; }
    public boolean isEmpty() { return this == NONE; }

    public static final class Builder {
        private double damage, radius, range, healing, knockback;
        private int durationTicks;
        private Range charges, targets;
        private Count count;
        private boolean boostsDamage, boostsRadius;

        public Builder damage(double v) { damage = v; return this; }
        public Builder radius(double v) { radius = v; return this; }
        public Builder range(double v) { range = v; return this; }
        public Builder healing(double v) { healing = v; return this; }
        public Builder knockback(double v) { knockback = v; return this; }
        public Builder durationTicks(int v) { durationTicks = v; return this; }
        public Builder charges(int min, int max) { charges = new Range(min, max); return this; }
        public Builder targets(int min, int max) { targets = new Range(min, max); return this; }
        public Builder count(String label, int perUse, int max) { count = new Count(label, perUse, max); return this; }
        public Builder boostsDamage() { boostsDamage = true; return this; }
        public Builder boostsRadius() { boostsRadius = true; return this; }
        public AbilityScaling build() { return new AbilityScaling(this); }
    }
}
