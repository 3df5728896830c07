// Stand-in for the Awakened engine: NpcKits, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.npc;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/** Registers each kit's entity type {@code awakened:<kitId>} (a {@link PoweredNpc}) with the kit's attributes. */
public final class NpcKits {
    private static final Map<String, NpcKit> KITS = new LinkedHashMap<>();

    private NpcKits() {}

    public static <K extends NpcKit> K register(K kit) {
        if (KITS.containsKey(kit.kitId())) throw new IllegalStateException("Duplicate NPC kit " + kit.kitId());
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("awakened", kit.kitId());
        EntityType<PoweredNpc> type = EntityType.Builder.<PoweredNpc>of((t, level) -> new PoweredNpc(t, level, kit), MobCategory.MONSTER)
                .sized(0.6F, 1.95F)
                .clientTrackingRange(8)
                .build(id.toString());
        Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
        DefaultAttributes.put(type, kit.attributes().build());
        kit.type = type;
        KITS.put(kit.kitId(), kit);
        return kit;
    }

    public static NpcKit get(String kitId) { return KITS.get(kitId); }

    public static Collection<NpcKit> all() { return Collections.unmodifiableCollection(KITS.values()); }
}
