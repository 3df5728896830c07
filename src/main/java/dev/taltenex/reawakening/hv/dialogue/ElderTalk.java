/*
 * Builds the village elder's entries for two mission chains, Ring the Bell and camp reclaim, and
 * adds them to a page the caller is composing. Each entry depends on the player's current mission
 * and stage, read through RingBell and Reclaim when the page is built. A click does the work
 * through a callback, which then shows a follow-up page that returns to the caller's page through
 * back. Actions that advance a chain first check again that the mission and stage are unchanged,
 * so an out-of-date menu only redraws itself.
 */
package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.camp.Camp;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.chain.Reclaim;
import dev.taltenex.reawakening.hv.mission.chain.ReclaimStage;
import dev.taltenex.reawakening.hv.mission.chain.RingBell;
import dev.taltenex.reawakening.hv.mission.chain.RingBellStage;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/**
 * The village elder's extra options: the Ring the Bell chain and the camp reclaim chain.
 * Both are locked until the player reaches renown tier 2.
 */
final class ElderTalk {

    /**
     * Prefix for every translation key in this file, so a key such as "opt.bell" becomes the full
     * elder key.
     */
    private static final String K = "reawakening.hv.talk.elder.";

    private ElderTalk() {}

    /**
     * Picks one of three "elder.greet" variants at random, with the player's display name as the
     * argument.
     */
    static Component greeting(Conversation c) {
        return Talks.variant(c, "elder.greet", 3, c.player.getDisplayName());
    }

    /** Where in the Ring the Bell chain the conversation stands, or the offer to start it. */
    static void bellOptions(Conversation c, Page page, Runnable back) {
        ActiveMission mission = RingBell.of(c.player);
        if (mission == null) {
            offer(c, page, back);
        } else {
            progress(c, page, mission, back);
        }
    }

    /** {@code back} is the page the option sits on, so discussion loops stay in the chain. */
    private static void offer(Conversation c, Page page, Runnable back) {
        // Below the minimum tier the option still appears but cannot be chosen, and it names the
        // tier that unlocks it, taken from Renown.TIERS at RingBell.MIN_TIER.
        if (Renown.tier(HvPlayers.data(c.player).renown) < RingBell.MIN_TIER) {
            page.disabled(Component.translatable(K + "opt.bell_locked",
                    Renown.tierName(Faction.HERO, Renown.TIERS[RingBell.MIN_TIER])), true);
            return;
        }
        page.wide(Component.translatable(K + "opt.bell").withStyle(ChatFormatting.AQUA),
                Talks.accent(c), () -> c.show(new Page()
                .line(K + "bell.0")
                .line(K + "bell.1")
                .line(K + "bell.2")
                .option(Component.translatable("reawakening.hv.talk.opt.accept"),
                        Talks.accent(c), () -> {
                    // The checks run again at accept time because the offer page may be out of
                    // date. The chain must not have started meanwhile, the NPC must be a Villager,
                    // and RingBell.start must succeed. Short-circuiting means start runs only
                    // after the first two checks pass, and any failure shows the same
                    // "bell.no_village" line.
                    if (RingBell.of(c.player) != null || !(c.npc instanceof Villager elder)
                            || !RingBell.start(c.player, elder)) {
                        c.show(new Page().line(K + "bell.no_village").then(back));
                        return;
                    }
                    c.show(new Page().line(K + "bell.accepted").then(back));
                })
                .option(Component.translatable("reawakening.hv.talk.opt.decline"),
                        0, back)));
    }

    /** Re-derive the stage before acting: a stale menu must not skip a phase. */
    private static boolean stale(Conversation c, ActiveMission mission, RingBellStage stage, Runnable back) {
        // The mission is compared by identity, so a restarted chain with a new mission object also
        // counts as stale. On a mismatch, running back redraws the page with the options for the
        // current stage.
        if (RingBell.of(c.player) == mission && RingBell.stage(mission) == stage) return false;
        back.run();
        return true;
    }

    private static void progress(Conversation c, Page page, ActiveMission mission, Runnable back) {
        // Only one option is added, chosen by stage: the two report stages, then the guardian
        // stage, and otherwise a status line keyed by stage.key().
        RingBellStage stage = RingBell.stage(mission);
        int accent = Talks.accent(c);

        if (stage == RingBellStage.REPORT_CLUES) {
            page.wide(Component.translatable(K + "opt.report_clues"), accent, () -> {
                // Without this check, a second click on the same old page could report the clues
                // twice.
                if (stale(c, mission, RingBellStage.REPORT_CLUES, back)) return;
                RingBell.reportClues(c.player, mission);
                c.show(new Page().line(K + "report_clues.0").line(K + "report_clues.1").then(back));
            });
            return;
        }

        if (stage == RingBellStage.REPORT_GUARDIAN) {
            page.wide(Component.translatable(K + "opt.report_guardian"), accent, () -> {
                if (stale(c, mission, RingBellStage.REPORT_GUARDIAN, back)) return;
                RingBell.reportGuardian(c.player, mission);
                c.show(new Page().line(K + "report_guardian.0")
                        .line(K + "report_guardian.1").then(back));
            });
            return;
        }

        // During the guardian stage the elder hands out the kit once; afterwards only the status.
        if (stage == RingBellStage.GUARDIAN) {
            // kitGiven is read when the page is built. Once the kit has been handed out, the page
            // built after that offers only the status.
            if (!RingBell.kitGiven(mission)) {
                page.wide(Component.translatable(K + "opt.kit"), accent, () -> {
                    if (stale(c, mission, RingBellStage.GUARDIAN, back)) return;
                    // If the kit is not granted, the player sees the guardian status and the
                    // "kit.again" line instead of the kit lines.
                    boolean granted = RingBell.giveKit(c.player, mission);
                    c.show(new Page()
                            .line(K + (granted ? "kit.0" : "status.guardian"))
                            .line(K + (granted ? "kit.1" : "kit.again"))
                            .then(back));
                });
                return;
            }
            page.wide(Component.translatable(K + "opt.status"), accent,
                    () -> c.show(new Page().line(K + "status.guardian").then(back)));
            return;
        }

        // Any other stage shows a status line built from its key, for example "status." followed
        // by stage.key().
        page.wide(Component.translatable(K + "opt.status"), accent,
                () -> c.show(new Page().line(K + "status." + stage.key()).then(back)));
    }

    /**
     * An active reclaim mission always takes priority, even with no camp nearby. Without one, the
     * offer appears only if a camp is found, and the renown lock is checked after that. So with no
     * camp in range, this adds nothing to the page, not even the locked option.
     */
    static void reclaimOptions(Conversation c, Page page, Runnable back) {
        int accent = Talks.accent(c);
        ActiveMission mission = Reclaim.of(c.player);
        if (mission != null) {
            ReclaimStage stage = Reclaim.stage(mission);
            if (stage == ReclaimStage.REPORT) {
                page.wide(Component.translatable(K + "opt.reclaim_report"), accent, () -> {
                    // This is the same staleness rule as stale(), applied to the reclaim chain, so
                    // Reclaim.report runs only while the mission is unchanged and still at REPORT.
                    if (Reclaim.of(c.player) != mission
                            || Reclaim.stage(mission) != ReclaimStage.REPORT) {
                        back.run();
                        return;
                    }
                    Reclaim.report(c.player, mission);
                    c.show(new Page().line(K + "reclaim_report.0")
                            .line(K + "reclaim_report.1").then(back));
                });
            } else {
                page.wide(Component.translatable(K + "opt.reclaim_status"), accent,
                        () -> c.show(new Page()
                                .line(K + "reclaim_status." + stage.key()).then(back)));
            }
            return;
        }

        Camp camp = Reclaim.nearestCamp(c.npc);
        if (camp == null) return;
        if (Renown.tier(HvPlayers.data(c.player).renown) < Reclaim.MIN_TIER) {
            page.disabled(Component.translatable(K + "opt.reclaim_locked",
                    Renown.tierName(Faction.HERO, Renown.TIERS[Reclaim.MIN_TIER])), true);
            return;
        }

        // The distance is measured in 3D from the camp centre and cut down to a whole number, so a
        // squared distance of 99 shows as 9 blocks. It is worked out once, when the option is
        // built.
        int distance = (int) Math.sqrt(camp.centre.distSqr(c.npc.blockPosition()));
        page.wide(Component.translatable(K + "opt.reclaim").withStyle(ChatFormatting.AQUA), accent,
                () -> c.show(new Page()
                        .line(K + "reclaim.0", distance,
                                Component.translatable("reawakening.compass." + compass(c, camp)))
                        .line(K + "reclaim.1")
                        .line(K + "reclaim.2")
                        .option(Component.translatable("reawakening.hv.talk.opt.accept"),
                                accent, () -> {
                            // If Reclaim.start fails, the player goes back to the previous page
                            // with no message.
                            if (Reclaim.start(c.player, c.npc, camp)) {
                                c.show(new Page().line(K + "reclaim.accepted").then(back));
                            } else {
                                back.run();
                            }
                        })
                        .option(Component.translatable("reawakening.hv.talk.opt.decline"),
                                0, back)));
    }

    /**
     * Turns the direction from the NPC to the camp into one of eight points, with -Z as north as
     * in Minecraft. atan2(dx, -dz) is divided by 45 degrees, rounded, and wrapped by floorMod. For
     * example, dx=10 and dz=-10 gives pi/4, so step 1, "ne". dx=-10 and dz=0 gives -2, which wraps
     * to 6, "w".
     */
    private static String compass(Conversation c, Camp camp) {
        int step = Math.floorMod((int) Math.round(Math.atan2(
                camp.centre.getX() - c.npc.getX(),
                -(camp.centre.getZ() - c.npc.getZ())) / (Math.PI / 4.0)), 8);
        return new String[] {"n", "ne", "e", "se", "s", "sw", "w", "nw"}[step];
    }
}
