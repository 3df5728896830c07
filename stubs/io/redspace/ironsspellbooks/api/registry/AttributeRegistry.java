// Stand-in for Iron's Spells 'n Spellbooks: AttributeRegistry (attributes registered in BuiltInRegistries.ATTRIBUTE), written from how reAwakening calls it.
package io.redspace.ironsspellbooks.api.registry;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class AttributeRegistry {
    private AttributeRegistry() {}

    private static Holder<Attribute> register(String path, double base, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path),
                new RangedAttribute("attribute.irons_spellbooks." + path, base, min, max));
    }

    public static final Holder<Attribute> MAX_MANA = register("max_mana", 100.0, 0.0, 1_000_000.0);
    public static final Holder<Attribute> MANA_REGEN = register("mana_regen", 1.0, 0.0, 100.0);
    public static final Holder<Attribute> SPELL_POWER = register("spell_power", 1.0, 0.0, 10.0);
    public static final Holder<Attribute> HOLY_SPELL_POWER = register("holy_spell_power", 1.0, 0.0, 10.0);
    public static final Holder<Attribute> LIGHTNING_SPELL_POWER = register("lightning_spell_power", 1.0, 0.0, 10.0);

    /** Every attribute above, as players carry them. */
    public static final List<Holder<Attribute>> PLAYER_ATTRIBUTES =
            List.of(MAX_MANA, MANA_REGEN, SPELL_POWER, HOLY_SPELL_POWER, LIGHTNING_SPELL_POWER);
}
