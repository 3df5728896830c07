// Stand-in for Iron's Spells 'n Spellbooks: SpellRegistry, written from how reAwakening calls it.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class SpellRegistry {
    private SpellRegistry() {}

    private static Supplier<AbstractSpell> spell(String path, String school) {
        AbstractSpell spell = new AbstractSpell(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path), school);
        return () -> spell;
    }

    public static final Supplier<AbstractSpell> LIGHTNING_BOLT_SPELL = spell("lightning_bolt", "lightning");
    public static final Supplier<AbstractSpell> SUNBEAM_SPELL = spell("sunbeam", "holy");
}
