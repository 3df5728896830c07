// Stand-in for Iron's Spells 'n Spellbooks: AbstractSpell (a spell as the registry hands it out).
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

public class AbstractSpell {
    private final ResourceLocation id;
    private final String school;

    public AbstractSpell(ResourceLocation id, String school) {
        this.id = id;
        this.school = school;
    }

    public ResourceLocation getSpellResource() { return id; }
    public String getSpellId() { return id.toString(); }
    public String school() { return school; }

    @Override
    public String toString() { return id.toString(); }
}
