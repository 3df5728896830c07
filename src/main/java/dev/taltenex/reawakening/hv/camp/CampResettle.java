package dev.taltenex.reawakening.hv.camp;

/** Populates a camp with villagers and guards. */
final class CampResettle {
    /** Minimum number of villagers settled. */
    private static final int VILLAGERS = 5;
    /** Guards settled when guards are available. */
    private static final int GUARDS = 2;

    private CampResettle() {
    }

    /**
     * Settles villagers around the camp centre and, if {@link CampAllies#guards()}
     * allows it, a couple of guards.
     */
    static void resettle(net.minecraft.server.level.ServerLevel level, Camp camp) {
        // two more than the captives the camp held, but never fewer than VILLAGERS
        int settlers = Math.max(VILLAGERS, camp.captiveTotal + 2);
        for (int i = 0; i < settlers; i++) {
            // Each settler gets its own spot, so they spread out instead of stacking.
            settle(level, camp, CampAllies.villager(level, spot(level, camp)));
        }
        if (CampAllies.guards()) {
            for (int i = 0; i < GUARDS; i++) {
                settle(level, camp, CampAllies.guard(level, spot(level, camp)));
            }
        }
    }

    /** A ground spot near the camp centre, or the centre itself if none is found. */
    private static net.minecraft.core.BlockPos spot(net.minecraft.server.level.ServerLevel level, Camp camp) {
        var p = dev.taltenex.reawakening.hv.mission.site.Ground.near(level, camp.centre,
                Math.max(6, camp.radius / 3), 12);
        return p != null ? p : camp.centre;
    }

    private static void settle(net.minecraft.server.level.ServerLevel level, Camp camp, net.minecraft.world.entity.Mob mob) {
        // A mob that could not be made is skipped, so fewer settle.
        if (mob == null) {
            return;
        }
        // Particles show only for mobs that actually entered the level.
        if (level.addFreshEntity(mob)) {
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER,
                    mob.getX(), mob.getY() + 1, mob.getZ(), 6, 0.4, 0.5, 0.4, 0);
        }
    }
}
