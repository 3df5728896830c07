package dev.taltenex.reawakening.destruction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

/**
 * Whether a player's abilities may destroy blocks: the player's own switch must be on, the player must be allowed to
 * build, and the mob-griefing game rule must be enabled.
 */
public final class Destruction {
    private Destruction() {
    }

    public static boolean isOn(ServerPlayer player) {
        // The attachment defaults to true, so a player who never ran the command has destruction
        // on.
        return player.getData(DestructionRegistry.ON);
    }

    public static void set(ServerPlayer player, boolean on) {
        player.setData(DestructionRegistry.ON, on);
    }

    public static boolean allowed(ServerPlayer player) {
        // All three conditions are required. The game rule is read on every call, so changing it
        // takes effect without touching the player's switch.
        return isOn(player) && player.mayBuild()
                && player.serverLevel().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }
}
