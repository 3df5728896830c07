// Stand-in for Iron's Spells 'n Spellbooks: SpellDamageSource, written from how reAwakening calls it.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/** Magic damage attributed to a caster and the spell that dealt it. */
public class SpellDamageSource extends DamageSource {
    private final AbstractSpell spell;

    protected SpellDamageSource(Entity caster, AbstractSpell spell) {
        super(caster.damageSources().magic().typeHolder(), caster, caster);
        this.spell = spell;
    }

    public static SpellDamageSource source(Entity caster, AbstractSpell spell) { return new SpellDamageSource(caster, spell); }

    public AbstractSpell spell() { return spell; }
}
