// Stand-in for the Awakened engine: MasteryScaling, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.progression;

import com.awakenedmod.awakened.core.PowerService;
import net.minecraft.server.level.ServerPlayer;

/**
 * Plain mastery formulas: damage grows 5 % per level (plus any bonus fractions), sizes 3 % per level,
 * and the progression bonus runs from 0 at level 0 to 1.1 at level 10.
 */
public final class MasteryScaling {
    private MasteryScaling() {}

    private static int level(ServerPlayer player) {
        return Math.max(0, Math.min(MasterySystem.MAX_LEVEL, PowerService.data(player).masteryLevel()));
    }

    public static float scaledDamage(float base, ServerPlayer player, String balanceKey, float... bonus) {
        float extra = 0F;
        if (bonus != null) for (float b : bonus) extra += b;
        return scaledDamage(base, level(player), extra, balanceKey);
    }

    public static float scaledDamage(float base, int mastery, float bonus, String balanceKey) {
        int lvl = Math.max(0, Math.min(MasterySystem.MAX_LEVEL, mastery));
        return base * (1F + 0.05F * lvl + bonus);
    }

    public static double scaled(double value, ServerPlayer player) { return value * (1.0 + 0.03 * level(player)); }

    public static float scaled(float value, ServerPlayer player) { return value * (1F + 0.03F * level(player)); }

    public static float progressionBonus(ServerPlayer player) { return 0.11F * level(player); }
}
