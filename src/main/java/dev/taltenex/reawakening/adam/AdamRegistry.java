/*
 * Declares three entity types under the reawakening namespace through one deferred register: a
 * small bolt, a tall sirocco column and a flat tomb, none saved with the world. The bolt's update
 * interval is Integer.MAX_VALUE, so it gets practically no position updates after spawning. The
 * other two update every tick. Nothing here resolves until register attaches the register to the
 * mod event bus.
 */
package dev.taltenex.reawakening.adam;

import dev.taltenex.reawakening.adam.bolt.MagicBoltEntity;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;
import dev.taltenex.reawakening.adam.tomb.TombEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AdamRegistry {

    /**
     * Each register call below only stores a supplier. The builders run when registration fires,
     * not when the class loads.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "reawakening");

    /** The magic lightning bolt. */
    public static final DeferredHolder<EntityType<?>, EntityType<MagicBoltEntity>> MAGIC_BOLT =
            ENTITIES.register("magic_bolt", () -> EntityType.Builder
                    .<MagicBoltEntity>of(MagicBoltEntity::new, MobCategory.MISC)
                    .sized(0.2F, 0.2F)
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(Integer.MAX_VALUE)
                    .build("magic_bolt"));

    /** The Black Sirocco entity. */
    public static final DeferredHolder<EntityType<?>, EntityType<SiroccoEntity>> SIROCCO =
            ENTITIES.register("black_sirocco", () -> EntityType.Builder
                    .<SiroccoEntity>of(SiroccoEntity::new, MobCategory.MISC)
                    .sized(1.5F, 6.0F)
                    .noSave()
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("black_sirocco"));

    /** The Kahndaq tomb entity. */
    public static final DeferredHolder<EntityType<?>, EntityType<TombEntity>> TOMB =
            ENTITIES.register("kahndaq_tomb", () -> EntityType.Builder
                    .<TombEntity>of(TombEntity::new, MobCategory.MISC)
                    .sized(1.0F, 0.5F)
                    .noSave()
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("kahndaq_tomb"));

    private AdamRegistry() {}

    /**
     * Call this once with the mod event bus during mod construction. Without it none of the three
     * types are registered and the holders stay unbound.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }
}
