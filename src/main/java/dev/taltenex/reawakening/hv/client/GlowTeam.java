package dev.taltenex.reawakening.hv.client;

import net.minecraft.ChatFormatting;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * The two scoreboard teams client glow outlines are drawn in. An entity's outline colour comes
 * from its scoreboard team, so choosing the colour is just "which team is this entity on".
 */
enum GlowTeam {
    HAND_IN("reawakening_hand_in", ChatFormatting.GOLD),
    TARGET("reawakening_target", ChatFormatting.RED);

    private final String name;
    private final ChatFormatting color;

    GlowTeam(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
    }

    /**
     * Reuses a team of this name if one exists, keeping its colour. Only a team created here gets
     * this entry's colour.
     */
    PlayerTeam team(Scoreboard scoreboard) {
        PlayerTeam existing = scoreboard.getPlayerTeam(name);
        if (existing != null) {
            return existing;
        }
        PlayerTeam created = scoreboard.addPlayerTeam(name);
        created.setColor(color);
        return created;
    }

    /** Whether this team is one of the glow teams, for safe cleanup. */
    static boolean owns(PlayerTeam team) {
        // An entity on no team has nothing to clean up.
        if (team == null) {
            return false;
        }
        for (GlowTeam glowTeam : values()) {
            // Matching is by name only, so a team of the same name made elsewhere also counts as a
            // glow team.
            if (glowTeam.name.equals(team.getName())) {
                return true;
            }
        }
        return false;
    }
}
