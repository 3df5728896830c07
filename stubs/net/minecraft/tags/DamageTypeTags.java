// Stand-in for Minecraft 1.21.1: DamageTypeTags, written from how reAwakening calls it.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/**
 * Declares two damage-type tags whose members are fixed in code, plus any classpath tag files.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.vanilla(Registries.DAMAGE_TYPE, "bypasses_invulnerability",
            "out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.vanilla(Registries.DAMAGE_TYPE, "bypasses_armor",
            "generic", "magic", "indirect_magic", "fall", "out_of_world", "generic_kill", "starve", "drown", "wither",
            "on_fire", "in_wall", "fly_into_wall", "freeze");

    private DamageTypeTags() {}
}
