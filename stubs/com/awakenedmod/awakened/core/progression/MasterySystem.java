// Stand-in for the Awakened engine: MasterySystem, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.progression;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.data.PowerData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Mastery XP: players holding a power gain XP and level up (0..MAX_LEVEL) when it passes {@link #xpToNext}. */
public final class MasterySystem {
    public static final int MAX_LEVEL = 10;

    private MasterySystem() {}

    /** XP needed to go from {@code level} to the next one. */
    public static double xpToNext(int level) { return 100.0 + 50.0 * Math.max(0, level); }

    /** XP for a landed hit on {@code target}. */
    public static void award(ServerPlayer player, MasteryReason reason, Entity target) {
        if (target == null || target == player) return;
        grant(player, reason.xp());
    }

    /** XP for sustained use. */
    public static void awardUse(ServerPlayer player) { grant(player, MasteryReason.USE.xp()); }

    public static void grant(ServerPlayer player, double amount) {
        PowerData d = PowerService.data(player);
        if (!d.awakened() || amount <= 0 || d.masteryLevel() >= MAX_LEVEL) return;
        double xp = d.masteryXp() + amount;
        int level = d.masteryLevel();
        boolean up = false;
        while (level < MAX_LEVEL && xp >= xpToNext(level)) {
            xp -= xpToNext(level);
            level++;
            up = true;
        }
        d.setMasteryLevel(level);
        d.setMasteryXp(level >= MAX_LEVEL ? 0.0 : xp);
        if (up) {
            player.displayClientMessage(Component.translatable("awakened.mastery.level_up", level), true);
            PowerService.sync(player);
        }
    }
}
