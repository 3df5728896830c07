package dev.taltenex.reawakening.npc.captain;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Identifies the Pillager Captain NPC by its kit id and entity type id. */
public final class CaptainType {

    public static final String KIT_ID = "pillager_captain_npc";
    /**
     * The kit id is reused as the entity id path under the "awakened" namespace.
     */
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("awakened", KIT_ID);

    private CaptainType() {
    }

    public static boolean is(Entity entity) {
        // Returns false for null, so callers may pass a possibly-null target.
        return entity != null && ID.equals(EntityType.getKey(entity.getType()));
    }
}
