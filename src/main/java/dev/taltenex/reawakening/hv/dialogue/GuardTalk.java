/*
 * Builds a guard's conversation, with a greeting and options that depend on the player's faction.
 * Heroes get mission hand-ins, the villager board, a report on the nearest camp and a salute.
 * Villains get only a warning. Everyone else gets a short talk about the guard's post. Each branch
 * ends with a goodbye option, and its subpages lead back to a freshly rebuilt root page.
 */
package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.camp.Camp;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.mission.MissionSource;
import dev.taltenex.reawakening.hv.mission.chain.Reclaim;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.network.chat.Component;

/** Guard dialogue. The same guard greets heroes, villains and the unaligned differently. */
final class GuardTalk {

    private static final String K = "reawakening.hv.talk.guard.";

    private GuardTalk() {}

    /**
     * back calls root again, so returning rebuilds the page with the current faction, renown and
     * missions instead of reusing an old page.
     */
    static void root(Conversation c) {
        HvData hv = HvPlayers.data(c.player);
        Page p = new Page();
        Runnable back = () -> root(c);

        switch (hv.faction) {
            case HERO -> {
                // At tier 3 or higher, the greeting comes from the two "legend" variants; below
                // that, from the three "hero" variants.
                p.line(Renown.tier(hv.renown) >= 3
                        ? Talks.variant(c, "guard.greet.legend", 2, c.player.getDisplayName())
                        : Talks.variant(c, "guard.greet.hero", 3, c.player.getDisplayName()));
                Talks.handIns(c, p, MissionSource.VILLAGER, back);
                p.option(Component.translatable(K + "opt.trouble"), Talks.accent(c), () -> report(c, back));
                p.option(Component.translatable(K + "opt.work"), Talks.accent(c), () -> Talks.board(c, MissionSource.VILLAGER, back));
                p.option(Component.translatable(K + "opt.salute"), Talks.accent(c), () -> c.show(new Page()
                        .line(Talks.variant(c, "guard.salute", 3)).then(back)));
            }
            case VILLAIN -> {
                // No missions and no salute for villains, only a warning.
                p.line(Talks.variant(c, "guard.greet.villain", 3));
                // This warning page has no next step set (then(null)), unlike every other
                // follow-up page in this file.
                p.option(Component.translatable(K + "opt.passing"), Talks.accent(c), () -> c.show(new Page()
                        .line(Talks.variant(c, "guard.warn", 2)).then(null)));
            }
            // This covers every faction other than HERO and VILLAIN.
            default -> {
                p.line(Talks.variant(c, "guard.greet.none", 2));
                p.option(Component.translatable(K + "opt.post"), 0, () -> c.show(new Page()
                        .line(K + "post.0").line(K + "post.1").then(back)));
            }
        }
        Talks.byeOption(c, p);
        c.show(p);
    }

    /**
     * Finds the nearest camp and gives its distance and compass direction from the guard. If there
     * is no camp, the guard reports that things are quiet.
     */
    private static void report(Conversation c, Runnable back) {
        Camp camp = Reclaim.nearestCamp(c.npc);
        Page p = new Page();
        if (camp != null) {
            // The distance is the straight 3D distance cut down to a whole number of blocks.
            int distance = (int) Math.sqrt(camp.centre.distSqr(c.npc.blockPosition()));
            p.line(K + "report.camp.0", distance,
                    Component.translatable("reawakening.compass." + compass(c, camp)));
            p.line(K + "report.camp.1");
        } else {
            p.line(Talks.variant(c, "guard.report.quiet", 3));
        }
        c.show(p.then(back));
    }

    /**
     * Uses the same eight-point mapping as the elder's compass: atan2(dx, -dz) in 45-degree steps,
     * wrapped by floorMod, with -Z as north. For example, a camp due south gives pi, so step 4,
     * "s".
     */
    private static String compass(Conversation c, Camp camp) {
        int step = Math.floorMod((int) Math.round(Math.atan2(
                camp.centre.getX() - c.npc.getX(),
                -(camp.centre.getZ() - c.npc.getZ())) / (Math.PI / 4.0)), 8);
        return new String[] {"n", "ne", "e", "se", "s", "sw", "w", "nw"}[step];
    }
}
