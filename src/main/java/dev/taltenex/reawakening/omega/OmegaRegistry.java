/*
 * Registers three entity types in the "reawakening" namespace, all in the MISC category and all
 * built with noSave, plus default attributes for the parademon. register must receive the mod
 * event bus: it attaches the deferred register and the attribute listener, which fires after the
 * types exist, so PARADEMON.get() resolves.
 */
package dev.taltenex.reawakening.omega;

import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OmegaRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "reawakening");

    public static final DeferredHolder<EntityType<?>, EntityType<BoomTubeEntity>> BOOM_TUBE =
            ENTITIES.register("boom_tube",
                    () -> EntityType.Builder.<BoomTubeEntity>of(BoomTubeEntity::new, MobCategory.MISC)
                            .sized(1.2F, 3.3F)
                            .noSave()          // a collapsing gate must never come back on reload
                            .fireImmune()
                            .clientTrackingRange(10)
                            .updateInterval(20)
                            .build("boom_tube"));

    public static final DeferredHolder<EntityType<?>, EntityType<ParademonEntity>> PARADEMON =
            ENTITIES.register("parademon",
                    () -> EntityType.Builder.<ParademonEntity>of(ParademonEntity::new, MobCategory.MISC)
                            .sized(0.9F, 1.8F)
                            .noSave()
                            .clientTrackingRange(10)
                            .build("parademon"));

    // OMEGA FIST — the projected giant punch.
    public static final DeferredHolder<EntityType<?>, EntityType<OmegaFistEntity>> OMEGA_FIST =
            ENTITIES.register("omega_fist",
                    () -> EntityType.Builder.<OmegaFistEntity>of(OmegaFistEntity::new, MobCategory.MISC)
                            .sized(2.6F, 2.6F)
                            .noSave()
                            .fireImmune()
                            .clientTrackingRange(10)
                            .updateInterval(20)
                            .build("omega_fist"));

    private OmegaRegistry() {
    }

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
        bus.addListener(OmegaRegistry::attributes);
    }

    // Parademon attributes are registered from code.
    private static void attributes(EntityAttributeCreationEvent event) {
        // Living entity types need default attributes registered through this event; these come
        // from ParademonEntity.attributes(), and the other two types are given none here.
        event.put(PARADEMON.get(), ParademonEntity.attributes().build());
    }
}
