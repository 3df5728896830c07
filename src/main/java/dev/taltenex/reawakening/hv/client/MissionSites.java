package dev.taltenex.reawakening.hv.client;

import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/** Maths every mission surface shares: where the site is from here, the 8-step arrow that
 *  points at it, the distance. */
public final class MissionSites {

    /**
     * Clockwise in 45-degree steps, with index 0 pointing straight ahead.
     */
    private static final String[] ARROWS = {
            "\u2191", "\u2197", "\u2192", "\u2198", "\u2193", "\u2199", "\u2190", "\u2196"};

    private MissionSites() {}

    /** A site is shown while its mission is open; story missions keep it after completion. */
    public static boolean shown(MissionView view) {
        // here() compares siteDim with a dimension id of the form namespace:path.
        return view.hasSite() && (!view.complete() || view.kind() == MissionView.STORY);
    }

    /** The site is in the dimension this client is standing in. */
    public static boolean here(MissionView view) {
        Minecraft mc = Minecraft.getInstance();
        return shown(view) && mc.level != null
                && mc.level.dimension().location().toString().equals(view.siteDim());
    }

    public static double distance(MissionView view) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            // With no player, the distance reads as 0m.
            return 0;
        }
        // The +0.5 aims at the block centre. Height is ignored, so this is horizontal distance
        // only.
        double dx = view.siteX() + 0.5 - player.getX();
        double dz = view.siteZ() + 0.5 - player.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Eight-way arrow toward the site, relative to where the player is facing. */
    public static String arrow(MissionView view) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            // With no player, the arrow points straight ahead.
            return ARROWS[0];
        }
        // Gives the yaw that faces the site, using the player's yaw convention. A site due +X
        // gives -90.
        float heading = (float) Math.toDegrees(Math.atan2(
                -(view.siteX() + 0.5 - player.getX()), view.siteZ() + 0.5 - player.getZ()));
        float relative = Mth.wrapDegrees(heading - player.getYRot());
        // For example, a relative 100 degrees gives 100/45 = 2.2, which rounds to 2, "→". -170
        // gives -3.8, which rounds to -4 and wraps to 4, "↓".
        return ARROWS[Math.floorMod(Math.round(relative / 45), 8)];
    }

    /** 12m, 1.9km - rounded to read at a glance, not to survey with. */
    public static String metres(double distance) {
        // The test comes before rounding, so 999.6 prints "1000m" and 1949 prints "1.9km".
        // Locale.ROOT keeps the decimal point as a dot.
        return distance < 1000 ? Math.round(distance) + "m"
                : String.format(Locale.ROOT, "%.1fkm", distance / 1000);
    }

    public static String compass(MissionView view) {
        return arrow(view) + " " + metres(distance(view));
    }
}
