// Stand-in for Minecraft 1.21.1: EntityTypeTags, written from how reAwakening calls it.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;

/**
 * Declares the undead entity tag, with its members fixed in code.
 */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.vanilla(Registries.ENTITY_TYPE, "undead",
            "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "skeleton", "stray",
            "wither_skeleton", "bogged", "skeleton_horse", "zombie_horse", "phantom", "wither", "zoglin");

    private EntityTypeTags() {}
}
