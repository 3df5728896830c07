/*
 * Adds, replaces and removes transient attribute modifiers on a player, keyed by a resource id, so
 * each id holds at most one modifier per attribute. Transient modifiers are not saved with the
 * player, which is why callers apply them every tick.
 */
package dev.taltenex.reawakening.adam;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Transient attribute modifier helper. A modifier is only re-applied when its
 * amount or operation changed, so calling it every tick is cheap.
 */
public final class AttrMods {
    private AttrMods() {}

    public static void set(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id,
                           double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attribute);
        // A player without this attribute is skipped silently.
        if (inst == null) return;
        AttributeModifier existing = inst.getModifier(id);
        // Uses exact double equality, so only an identical amount and operation skips the work.
        if (existing != null && existing.amount() == amount && existing.operation() == op) return;
        // The old modifier must go first: adding a second modifier under an id already applied is
        // refused.
        if (existing != null) inst.removeModifier(id);
        inst.addTransientModifier(new AttributeModifier(id, amount, op));
    }

    public static void remove(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance inst = player.getAttribute(attribute);
        if (inst != null) inst.removeModifier(id);
    }
}
