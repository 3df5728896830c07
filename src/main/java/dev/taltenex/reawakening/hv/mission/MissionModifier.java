package dev.taltenex.reawakening.hv.mission;

import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * A twist rolled onto a contract. Each modifier scales renown and emerald rewards, and the multipliers
 * of several modifiers stack.
 */
public enum MissionModifier {

    /**
     * Fits every objective except deliveries, and never event jobs.
     */
    TIMED("timed", ChatFormatting.GOLD, 1.35F, 1.35F, 6, template -> template.objective() != Objective.DELIVER && !template.event()),
    /**
     * Only objectives that bring hostile mobs into play (see spawnsFoes).
     */
    HARDENED("hardened", ChatFormatting.RED, 1.30F, 1.30F, 5, template -> spawnsFoes(template)),
    OVERRUN("overrun", ChatFormatting.DARK_RED, 1.30F, 1.30F, 5, template ->
            template.objective() == Objective.KILL || spawnsFoes(template)),
    NIGHT_SHIFT("night_shift", ChatFormatting.DARK_PURPLE, 1.25F, 1.20F, 4, template ->
            template.objective() == Objective.KILL && !template.hunt()),
    UNTOUCHABLE("untouchable", ChatFormatting.AQUA, 1.40F, 1.30F, 4, template ->
            !template.event() && template.objective() != Objective.DELIVER),

    // Only on sited missions, scouting excepted.
    RIVAL(            "rival",             ChatFormatting.LIGHT_PURPLE, 1.15F, 1.15F, 3, template ->
            template.objective().sited() && template.objective() != Objective.SCOUT),
    AMBUSH(           "ambush",            ChatFormatting.YELLOW,       1.20F, 1.20F, 4, template ->
            template.objective().sited() && template.objective() != Objective.SCOUT),
    /**
     * Leaves renown at 1.00 and only doubles emeralds, so it is offered only on templates that pay
     * emeralds.
     */
    WELL_FUNDED(      "well_funded",       ChatFormatting.GREEN,        1.00F, 2.00F, 2, template -> template.emeralds() > 0),
    /**
     * DEFEND needs only a site. Other objectives need a site with a guard, and scouting never
     * qualifies.
     */
    REINFORCEMENTS(   "reinforcements",    ChatFormatting.DARK_GREEN,   1.20F, 1.20F, 4, template ->
            template.site() != null
                    && (template.objective() == Objective.DEFEND
                        || (template.site().guard() != null && template.objective() != Objective.SCOUT))),
    BLACKOUT(         "blackout",          ChatFormatting.GRAY,         1.25F, 1.20F, 3, template ->
            spawnsFoes(template) || template.objective() == Objective.DESTROY),
    MARKED(           "marked",            ChatFormatting.WHITE,        1.25F, 1.25F, 3, template -> {
        // No events, deliveries or chains.
        return !template.event() && template.objective() != Objective.DELIVER && template.objective() != Objective.CHAIN;
    }),

    // Needs a guarded site and an elite, rescue or destroy objective.
    LIEUTENANT(       "lieutenant",        ChatFormatting.RED,          1.15F, 1.20F, 4, template -> {
        SiteSpec site = template.site();
        // A guard type alone is not enough; the site must also have at least one guard.
        return site != null && site.guard() != null && site.guards() > 0
                && (template.objective() == Objective.ELITE || template.objective() == Objective.RESCUE
                        || template.objective() == Objective.DESTROY);
    }),

    /**
     * Multipliers stack. With WELL_FUNDED this pays 2.00 × 2.00 = 4× emeralds and 2.00 × 1.00 = 2×
     * renown.
     */
    DOUBLE_OR_NOTHING("double_or_nothing", ChatFormatting.DARK_AQUA,   2.00F, 2.00F, 2, template ->
            template.objective() != Objective.DELIVER && !template.event()),

    /**
     * Both multipliers stay at 1.00, so this adds no reward.
     */
    SWIFT(            "swift",             ChatFormatting.BLUE,         1.00F, 1.00F, 3, template -> {
        // No deliveries and no events.
        return template.objective() != Objective.DELIVER && !template.event();
    });

    public final String id;
    public final ChatFormatting color;
    /** Reward multipliers applied while this modifier is on a mission. */
    public final float renown;
    public final float emeralds;
    /** Relative draw weight. */
    final int weight;
    private final Predicate<MissionTemplate> fits;

    MissionModifier(String id, ChatFormatting color, float renown, float emeralds, int weight, Predicate<MissionTemplate> fits) {
        this.id = id;
        this.color = color;
        this.renown = renown;
        this.emeralds = emeralds;
        this.weight = weight;
        this.fits = fits;
    }

    public boolean fits(MissionTemplate template) {
        return fits.test(template);
    }

    /**
     * Whether this modifier and another cannot ride the same mission. Symmetric, so it reads the same
     * whichever way a check is phrased.
     *
     * {@link #DOUBLE_OR_NOTHING} clashes with TIMED and SWIFT; SWIFT clashes with TIMED.
     */
    public boolean clashes(MissionModifier other) {
        return clash(this, other) || clash(other, this);
    }

    /**
     * Lists each pair in one direction only; clashes checks both orders.
     */
    private static boolean clash(MissionModifier first, MissionModifier second) {
        return (first == DOUBLE_OR_NOTHING && (second == TIMED || second == SWIFT))
                || (first == SWIFT && second == TIMED);
    }

    /**
     * Returns null for an unknown id. The multiplier sums in MissionState skip such ids.
     */
    public static MissionModifier byId(String id) {
        for (MissionModifier modifier : values()) if (modifier.id.equals(id)) return modifier;
        return null;
    }

    public Component label() {
        // The translation keys come from id, so changing an id also changes its lang keys and
        // breaks stored modifier ids.
        return Component.translatable("reawakening.hv.modifier." + id).withStyle(color);
    }

    /** A line that describes what the modifier does. */
    public Component explain() {
        return Component.translatable("reawakening.hv.modifier." + id + ".desc");
    }

    /** Whether the template's objective brings hostile mobs into play. */
    private static boolean spawnsFoes(MissionTemplate template) {
        Objective objective = template.objective();
        // ELITE, DEFEND and HUNT always count. RESCUE and DESTROY count only when the site has a
        // guard; the parentheses limit the guard test to those two.
        return objective == Objective.ELITE || objective == Objective.DEFEND || objective == Objective.HUNT
                || (objective == Objective.RESCUE || objective == Objective.DESTROY) && template.site().guard() != null;
    }

}
