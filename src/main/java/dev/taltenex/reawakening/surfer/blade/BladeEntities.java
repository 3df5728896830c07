/*
 * Registers the cosmic slash entity type under the mod's namespace through a deferred register,
 * which must be attached to the mod event bus by register before the entry exists.
 */
package dev.taltenex.reawakening.surfer.blade;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BladeEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "reawakening");

    /**
     * This is a half-block misc entity that clients track within 6 chunks and that is synced every
     * tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CosmicSlashEntity>> COSMIC_SLASH =
            ENTITIES.register("cosmic_slash", () -> EntityType.Builder
                    .<CosmicSlashEntity>of(CosmicSlashEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(6)
                    .updateInterval(1)
                    .build("cosmic_slash"));

    private BladeEntities() {}

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
