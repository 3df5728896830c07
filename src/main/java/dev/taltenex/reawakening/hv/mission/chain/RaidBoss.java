package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.site.Ground;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.raid.Raid;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Jefe del raid: hace aparecer al capitan en un anillo alrededor del centro del raid.
 */
final class RaidBoss {
    private RaidBoss() {}

    /**
     * Convoca el boss del raid a 16-24 bloques del centro del raid.
     *
     * @return la entidad creada, o {@code null} si no hay tipo, suelo o no se pudo anadir.
     */
    static Entity spawn(ServerLevel sl, Raid raid, ServerPlayer player) {
        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(CaptainType.ID).orElse(null);
        if (entityType == null) return null;
        BlockPos center = raid.getCenter();
        // Hasta 10 intentos de encontrar suelo en un punto al azar del anillo.
        BlockPos pos = null;
        for (int i = 0; i < 10 && pos == null; i++) {
            double ang = sl.getRandom().nextDouble() * Math.PI * 2;
            // The radius is 16 plus [0, 8) blocks. Rounding to whole blocks can shift the point by
            // up to half a block per axis.
            double r = 16 + sl.getRandom().nextDouble() * 8;
            pos = Ground.surface(sl, center.getX() + (int) Math.round(Math.cos(ang) * r),
                    center.getZ() + (int) Math.round(Math.sin(ang) * r));
        }
        // If all ten tries find no ground, nothing is spawned.
        if (pos == null) return null;
        Entity created = entityType.create(sl);
        if (created == null) return null;
        created.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                sl.getRandom().nextFloat() * 360, 0);
        // Se remata el spawn como aparicion de evento y se fija para que no desaparezca.
        if (created instanceof Mob mob) {
            // The spawn is finalized before addFreshEntity, so the mob gets its difficulty and
            // EVENT-type setup before it enters the world.
            EventHooks.finalizeMobSpawn(mob, sl, sl.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
            mob.setPersistenceRequired();
            // Si el jugador esta en el mismo nivel y a menos de 64 bloques, va a por el.
            if (player.level() == sl && player.distanceToSqr(mob) < 64 * 64)
                mob.setTarget(player);
        }
        // If the level refuses the entity, null is returned, the same as the other failures.
        return sl.addFreshEntity(created) ? created : null;
    }
}
