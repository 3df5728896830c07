// Stand-in for NeoForge 1.21.1: Tags, written from how reAwakening calls it.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** The shared "c" tags, with the vanilla members they hold. */
public class Tags {
    public static class EntityTypes {
        /**
         * Members are fixed here; NeoForge reads tag members from data packs.
         */
        public static final TagKey<EntityType<?>> BOSSES = TagKey.withMembers(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("c", "bosses"), "minecraft:ender_dragon", "minecraft:wither");
    }
}
