package dev.taltenex.reawakening.hv.camp;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.EventHooks;

/**
 * One place that knows how a camp's allies come into being, so every caller
 * places them the same way.
 * <p>
 * Soldiers are the Guard Villagers mod's {@code guardvillagers:guard} when that
 * mod is present; golems and villagers are always available.
 */
final class CampAllies {

    private static final ResourceLocation GUARD = ResourceLocation.fromNamespaceAndPath("guardvillagers", "guard");
    static final String GUARD_MOD = "guardvillagers";

    private CampAllies() {}

    /** Whether the Guard Villagers mod is present and its soldier registered. */
    static boolean guards() {
        // Both checks are needed: the mod can be loaded while its guard type is not registered,
        // and then no guard is made.
        return ModList.get().isLoaded(GUARD_MOD) && BuiltInRegistries.ENTITY_TYPE.containsKey(GUARD);
    }

    /** A Guard Villagers soldier standing at the spot, or null if the mod is absent. */
    static Mob guard(final ServerLevel level, final BlockPos at) {
        if (!guards()) return null;
        final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(GUARD);
        // create may give null. place turns that, or a non-Mob, into null.
        return place(level, type.create(level), at);
    }

    /** A player-created iron golem standing at the spot. */
    static Mob golem(final ServerLevel level, final BlockPos at) {
        final IronGolem golem = EntityType.IRON_GOLEM.create(level);
        // Golems made here count as built by a player.
        if (golem != null) golem.setPlayerCreated(true);
        return place(level, golem, at);
    }

    /** A villager standing at the spot. */
    static Mob villager(final ServerLevel level, final BlockPos at) {
        return place(level, EntityType.VILLAGER.create(level), at);
    }

    private static Mob place(final ServerLevel level, final Entity entity, final BlockPos at) {
        if (!(entity instanceof Mob mob)) return null;
        // Stands the mob at the block's centre, facing a random yaw from 0 to 360.
        mob.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        // Through the loader, not the vanilla finaliser.
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        // Kept from despawning. The mob is not added to the level here; the caller must add it.
        mob.setPersistenceRequired();
        return mob;
    }
}
