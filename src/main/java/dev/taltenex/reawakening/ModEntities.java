/*
 * Declares the entity-type register and three entity types for the magnokinesis classes. Each type
 * is built inside a supplier, so it is only constructed when the registry event fires after
 * register has attached the register to the mod bus.
 */
package dev.taltenex.reawakening;

import dev.taltenex.reawakening.magnokinesis.ImpaleSpikeEntity;
import dev.taltenex.reawakening.magnokinesis.MagnoPlatformEntity;
import dev.taltenex.reawakening.magnokinesis.RailSpikeEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, ReAwakening.MOD_ID);

    /**
     * A 0.25 by 0.25 hitbox; clients track it within 6 chunks and get position updates every 2
     * ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RailSpikeEntity>> RAIL_SPIKE = ENTITIES.register("rail_spike",
            () -> EntityType.Builder.<RailSpikeEntity>of(RailSpikeEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F).clientTrackingRange(6).updateInterval(2)
                    .build("rail_spike"));

    /**
     * A hitbox one block wide and four tall, updated only every 20 ticks, so clients see its
     * position change about once a second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ImpaleSpikeEntity>> IMPALE_SPIKE = ENTITIES.register("impale_spike",
            () -> EntityType.Builder.<ImpaleSpikeEntity>of(ImpaleSpikeEntity::new, MobCategory.MISC)
                    .sized(1.0F, 4.0F).clientTrackingRange(8).updateInterval(20)
                    .build("impale_spike"));

    /**
     * noSave keeps platforms out of chunk saves, so none survive a reload; an update interval of 1
     * sends the thin 0.2-tall platform's position to clients every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagnoPlatformEntity>> MAGNO_PLATFORM = ENTITIES.register("magno_platform",
            () -> EntityType.Builder.<MagnoPlatformEntity>of(MagnoPlatformEntity::new, MobCategory.MISC)
                    .sized(1.1F, 0.2F).noSave().clientTrackingRange(8).updateInterval(1)
                    .build("magno_platform"));

    private ModEntities() {
    }

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
