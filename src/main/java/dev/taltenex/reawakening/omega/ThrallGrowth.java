/*
 * Grows and shrinks a living entity by adding and removing attribute modifiers under two fixed
 * ids. grow applies the full set and heals by the maximum health gained, dominate strips any
 * earlier growth and applies a reduced share, and shrink removes both ids from all six attributes
 * and clamps health. Every addition goes through add, which skips attributes the entity lacks and
 * ids it already carries, so calling grow twice does not stack.
 */
package dev.taltenex.reawakening.omega;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Attribute growth applied to a host.
 *
 * <p>Each modifier is added once under its own id, so the same entity never compounds its
 * growth.
 */
final class ThrallGrowth {

    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("reawakening", "anti_life");

    /**
     * MAX_HEALTH takes two modifiers, and an attribute holds one modifier per id, so the flat part
     * needs its own id or add would skip it after the multiplier.
     */
    private static final ResourceLocation FLAT =
            ResourceLocation.fromNamespaceAndPath("reawakening", "anti_life_flat");

    static final double SIZE = 0.40;                  // +40% size
    private static final double HEALTH = 1.0;         // +100% health
    static final double FLAT_HEALTH = 20.0;           // +20 flat health
    private static final double DAMAGE = 1.0;         // +100% damage
    private static final double ARMOR = 6.0;          // +6 armor
    private static final double SPEED = 0.2;          // +20% speed
    private static final double STEADY = 0.6;         // +0.6 knockback resistance

    private ThrallGrowth() {
    }

    /** Full growth, healing the host by the health it gains. */
    static void grow(LivingEntity mob) {
        // With the usual base scale of 1.0, adding 0.40 gives a scale of 1.4.
        add(mob, Attributes.SCALE, ID, SIZE, AttributeModifier.Operation.ADD_VALUE);

        // Read before the health modifiers so the heal equals the gain: a base of 20 becomes (20 +
        // 20) × 2 = 80, healing 60.
        float before = mob.getMaxHealth();
        add(mob, Attributes.MAX_HEALTH, ID, HEALTH, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        add(mob, Attributes.MAX_HEALTH, FLAT, FLAT_HEALTH, AttributeModifier.Operation.ADD_VALUE);
        // On an already grown entity both adds are skipped, the maximum is unchanged and the heal
        // is zero.
        mob.heal(mob.getMaxHealth() - before);

        add(mob, Attributes.ATTACK_DAMAGE, ID, DAMAGE, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        add(mob, Attributes.ARMOR, ID, ARMOR, AttributeModifier.Operation.ADD_VALUE);
        add(mob, Attributes.MOVEMENT_SPEED, ID, SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        add(mob, Attributes.KNOCKBACK_RESISTANCE, ID, STEADY, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * A reduced share of the growth, replacing any earlier growth. Health is not given back,
     * only clamped to the new maximum.
     */
    static void dominate(LivingEntity mob) {
        // Must run first, since add skips ids already present and the smaller values would
        // otherwise never replace full growth.
        shrink(mob);
        add(mob, Attributes.SCALE, ID, SIZE * 0.5, AttributeModifier.Operation.ADD_VALUE);

        // A base of 20 becomes (20 + 8) × 1.4 = 39.2.
        add(mob, Attributes.MAX_HEALTH, ID, HEALTH * 0.4, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        add(mob, Attributes.MAX_HEALTH, FLAT, FLAT_HEALTH * 0.4, AttributeModifier.Operation.ADD_VALUE);
        add(mob, Attributes.ATTACK_DAMAGE, ID, DAMAGE * 0.4, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        add(mob, Attributes.ARMOR, ID, ARMOR * 0.5, AttributeModifier.Operation.ADD_VALUE);
        add(mob, Attributes.MOVEMENT_SPEED, ID, SPEED * 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        add(mob, Attributes.KNOCKBACK_RESISTANCE, ID, STEADY * 0.5, AttributeModifier.Operation.ADD_VALUE);

        // No heal is given here, so only the clamp keeps health within a maximum that may have
        // dropped from full growth.
        if (mob.getHealth() > mob.getMaxHealth()) {
            mob.setHealth(mob.getMaxHealth());
        }
    }

    /** Removes every growth modifier and clamps health to the new maximum. */
    static void shrink(LivingEntity mob) {
        // The same six attributes grow and dominate touch.
        for (var attr : List.of(Attributes.SCALE, Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE,
                Attributes.ARMOR, Attributes.MOVEMENT_SPEED, Attributes.KNOCKBACK_RESISTANCE)) {
            AttributeInstance instance = mob.getAttribute(attr);
            if (instance != null) {
                instance.removeModifier(ID);
                instance.removeModifier(FLAT);
            }
        }
        // Clamped in case the removed modifiers lowered the maximum below current health.
        if (mob.getHealth() > mob.getMaxHealth()) {
            mob.setHealth(mob.getMaxHealth());
        }
    }

    private static void add(LivingEntity mob, Holder<Attribute> attr,
                            ResourceLocation id, double amount, AttributeModifier.Operation op) {
        AttributeInstance instance = mob.getAttribute(attr);
        // Attributes absent from this entity type are skipped silently.
        if (instance == null || instance.hasModifier(id)) {
            return;
        }
        // Transient, so the game does not write these modifiers with the entity's saved
        // attributes.
        instance.addTransientModifier(new AttributeModifier(id, amount, op));
    }
}
