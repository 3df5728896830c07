/*
 * Declares the boss's entity type and spawn egg in deferred registers under the reawakening
 * namespace and wires them into a mod event bus. Call register with that bus before either holder
 * is resolved. It also hooks two listeners: one attaches the boss's attribute set to its type, and
 * one lists the egg in the vanilla spawn egg tab.
 */
package dev.taltenex.reawakening.omega.boss;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registrations for the King Omega boss: its entity type, attributes and spawn egg. */
public final class KingOmegaRegistry {
    private KingOmegaRegistry() {
    }

    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "reawakening");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("reawakening");

    /**
     * The hitbox is 0.96 by 2.9 blocks with eyes at 2.55. The boss is immune to fire, and clients
     * track it out to 12 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KingOmegaEntity>> KING_OMEGA =
            ENTITIES.register("king_omega", () -> EntityType.Builder
                    .of(KingOmegaEntity::new, MobCategory.MONSTER)
                    .sized(0.96f, 2.9f)
                    .eyeHeight(2.55f)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .build("king_omega"));

    /**
     * The egg receives the type holder rather than the type, so the type is resolved later. The
     * two hex values are the egg's base and spot colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> KING_OMEGA_EGG = ITEMS.register(
            "king_omega_spawn_egg",
            () -> new DeferredSpawnEggItem(KING_OMEGA, 0x1A1420, 0xE0402A, new Item.Properties()));

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
        ITEMS.register(bus);
        bus.addListener(KingOmegaRegistry::attributes);
        bus.addListener(KingOmegaRegistry::addToTabs);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // A living entity type needs its attribute set registered through this event before it can
        // be spawned.
        event.put(KING_OMEGA.get(), KingOmegaEntity.attributes().build());
    }

    private static void addToTabs(BuildCreativeModeTabContentsEvent event) {
        // Only the vanilla spawn_eggs tab gets the egg.
        if (event.getTabKey().location()
                .equals(ResourceLocation.withDefaultNamespace("spawn_eggs")))
            event.accept(KING_OMEGA_EGG.get());
    }
}
