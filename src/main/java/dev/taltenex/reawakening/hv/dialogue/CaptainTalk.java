/*
 * Builds the pillager captain's dialogue pages on the server. The root page greets the player,
 * lists illager hand-ins, adds either a raid-plan offer or the next step of the plan already
 * running, then the mission board, crew trade and goodbye options. Every sub-page leads back
 * through openRoot, which rebuilds the root from current state. Raid-plan actions first re-check
 * through stale that the plan and its stage still match what the page was built from, because a
 * click can arrive after the state has moved on.
 */
package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionSource;
import dev.taltenex.reawakening.hv.mission.chain.RaidHorn;
import dev.taltenex.reawakening.hv.mission.chain.RaidPlan;
import dev.taltenex.reawakening.hv.mission.chain.RaidPlanStage;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Pillager-captain conversations: hand-ins, the mission board and the raid-plan
 * chain. Every sub-page returns to the captain's root page.
 */
final class CaptainTalk {
    /**
     * Prefix for this talker's translation keys; for example K + "opt.plan" gives
     * "reawakening.hv.talk.captain.opt.plan".
     */
    private static final String K = "reawakening.hv.talk.captain.";

    private CaptainTalk() {}

    static void root(Conversation conversation) {
        // Rebuilds the root rather than reusing this page, so returning after accepting a plan
        // shows its progress instead of the offer.
        Runnable openRoot = () -> root(conversation);
        Page page = new Page()
                .line(Talks.variant(conversation, "captain.greet", 3));
        Talks.handIns(conversation, page, MissionSource.ILLAGER,
                openRoot);
        // A null plan means the player has no raid plan, which selects the offer branch; otherwise
        // the plan's current stage picks the option.
        ActiveMission plan = RaidPlan.of(conversation.player);
        if (plan == null) {
            planOffer(conversation, page, openRoot);
        } else {
            planProgress(conversation, page, plan, openRoot);
        }
        page.option(
                Component.translatable("reawakening.hv.talk.opt.work"),
                Talks.accent(conversation),
                () -> Talks.board(conversation, MissionSource.ILLAGER,
                        openRoot));
        Talks.crewTradeOption(conversation, page);
        Talks.byeOption(conversation, page);
        // Called last, since show sends the client a copy of the lines and options added so far.
        conversation.show(page);
    }

    /** Offers the raid plan once the player's renown reaches tier 2. */
    private static void planOffer(Conversation conversation, Page page,
            Runnable openRoot) {
        // Below RaidPlan.MIN_TIER the offer becomes a disabled option naming the required tier,
        // and the method returns before adding the accept flow.
        if (Renown.tier(HvPlayers.data(conversation.player).renown) < RaidPlan.MIN_TIER) {
            page.disabled(
                    Component.translatable(K + "opt.plan_locked", Renown.tierName(
                            Faction.VILLAIN, Renown.TIERS[RaidPlan.MIN_TIER])), true);
            return;
        }
        page.wide(Component.translatable(K + "opt.plan")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                Talks.accent(conversation), () -> conversation.show(new Page()
                        .line(K + "plan.0").line(K + "plan.1")
                        .line(K + "plan.2")
                        .option(Component.translatable(
                                        "reawakening.hv.talk.opt.accept"),
                                Talks.accent(conversation), () -> {
                            // A true result means the plan started; either outcome shows a
                            // one-line page that continues to the root.
                            if (RaidPlan.start(conversation.player,
                                    conversation.npc)) {
                                conversation.show(new Page()
                                        .line(K + "plan.accepted")
                                        .then(openRoot));
                            } else {
                                // Shown when RaidPlan.start returns false, so no plan is active
                                // and the root will offer it again.
                                conversation.show(new Page()
                                        .line(K + "plan.no_village")
                                        .then(openRoot));
                            }
                        })
                        .option(
                                Component.translatable(
                                "reawakening.hv.talk.opt.decline"),
                                0, openRoot)));
    }

    /** True (and back to the root page) when the plan moved on since the option was shown. */
    private static boolean stale(Conversation conversation, ActiveMission plan,
            RaidPlanStage expected, Runnable openRoot) {
        // Compares by identity, so the plan must be the very ActiveMission the option was built
        // for and still be at the expected stage. A replaced plan or one that already advanced
        // fails the check.
        if (RaidPlan.of(conversation.player) == plan
                && RaidPlan.stage(plan) == expected) {
            return false;
        }
        // Reopens the root before returning true, so the caller can simply return and the player
        // still sees an up-to-date page.
        openRoot.run();
        return true;
    }

    private static void planProgress(Conversation conversation, Page page,
            ActiveMission plan, Runnable openRoot) {
        // Each stage adds a single wide option, and the action cases guard with stale before
        // changing plan state.
        RaidPlanStage stage = RaidPlan.stage(plan);
        int accent = Talks.accent(conversation);
        switch (stage) {
            case REPORT_RECON -> page.wide(
                    Component.translatable(K + "opt.report_recon"), accent, () -> {
                        if (stale(conversation, plan, RaidPlanStage.REPORT_RECON,
                                openRoot)) {
                            return;
                        }
                        RaidPlan.reportRecon(conversation.player, plan,
                                conversation.npc);
                        conversation.show(new Page()
                                .line(K + "report_recon.0").line(K + "report_recon.1")
                                .then(openRoot));
                    });
            case REPORT_PREPARE -> page.wide(Component.translatable(
                    K + "opt.report_prepare"), accent, () -> {
                if (stale(conversation, plan, RaidPlanStage.REPORT_PREPARE,
                        openRoot)) {
                    return;
                }
                // The returned boolean chooses the reply line: true shows report_prepare.ok, false
                // shows report_prepare.missing.
                boolean ready = RaidPlan.reportPrepare(conversation.player, plan);
                conversation.show(new Page()
                        .line(K + (ready ? "report_prepare.ok"
                                        : "report_prepare.missing"))
                        .then(openRoot));
            });
            case COLLECT -> page.wide(Component.translatable(
                    K + "opt.collect"), accent, () -> {
                if (stale(conversation, plan, RaidPlanStage.COLLECT, openRoot)) {
                    return;
                }
                RaidPlan.giveHorn(conversation.player, plan);
                conversation.show(new Page()
                        .line(K + "collect.0").line(K + "collect.1")
                        .then(openRoot));
            });
            // This stage has no stale guard; it only checks whether the player carries the horn
            // tied to plan.uid.
            case SOUND -> {
                // Without that horn the option hands out a new one through giveHorn; with it the
                // option just shows the sound status line.
                if (!RaidHorn.carries(conversation.player, plan.uid)) {
                    page.wide(Component.translatable(
                            K + "opt.lost_horn"), accent, () -> {
                        RaidPlan.giveHorn(conversation.player, plan);
                        conversation.show(new Page()
                                .line(K + "lost_horn").then(openRoot));
                    });
                } else {
                    page.wide(Component.translatable(
                            K + "opt.status"), accent,
                            () -> conversation.show(new Page()
                                    .line(K + "status.sound")
                                    .then(openRoot)));
                }
            }
            // Any other stage only shows a status line whose key comes from stage.key(), for
            // example K + "status." + key.
            default -> page.wide(Component.translatable(
                    K + "opt.status"), accent,
                    () -> conversation.show(new Page()
                            .line(K + "status." + stage.key())
                            .then(openRoot)));
        }
    }
}
