/*
 * Declares the board's entity types on a deferred register under the reawakening namespace,
 * currently just the star meteor. The register method must be handed the mod event bus, or the
 * holders below never get filled.
 */
package dev.taltenex.reawakening.surfer.board;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The board's entity types. */
public final class BoardEntities {

  /**
   * Entries added here only become real entity types once ENTITIES is attached to a bus through
   * register.
   */
  public static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "reawakening");

  /** The board's star meteors. */
  public static final DeferredHolder<EntityType<?>, EntityType<StarMeteorEntity>> STAR_METEOR =
      ENTITIES.register("star_meteor", () -> EntityType.Builder
          .<StarMeteorEntity>of(StarMeteorEntity::new, MobCategory.MISC)
          .sized(0.5f, 0.5f)
          .clientTrackingRange(10)
          .updateInterval(1)
          .build("star_meteor"));

  private BoardEntities() {}

  public static void register(IEventBus bus) {
    ENTITIES.register(bus);
  }
}
