package dev.taltenex.reawakening.omega.boss.move;

import dev.taltenex.reawakening.omega.Enthralled;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Targeting rule shared by Omega's abilities: never the boss itself, never a
 * dead or spectating entity, never a creative-mode player, and never one of the
 * boss's own thralls.
 */
final class BossSide {
    private BossSide() {
    }

    static boolean hittable(final LivingEntity boss, final LivingEntity entity) {
        if (entity == boss || !entity.isAlive() || entity.isSpectator()) {
            return false;
        }
        if (entity instanceof Player player && player.isCreative()) {
            return false;
        }
        // UUID.equals(null) is false, so an entity whose side is null stays hittable. Only thralls
        // of this very boss are spared.
        return !boss.getUUID().equals(Enthralled.side(entity));
    }
}
