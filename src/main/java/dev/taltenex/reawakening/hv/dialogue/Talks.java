/*
 * Provides the parts that every NPC conversation shares: random line variants, faction accent
 * colours, hand-ins, the mission board and offer pages, and trading and goodbye options. The board
 * leads to an offer page. Accepting shows the result, and declining calls board again, which
 * fetches the offers anew. Every follow-up page returns through the back callback it was given.
 * All translation keys start with the prefix K.
 */
package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.AcceptResult;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOffer;
import dev.taltenex.reawakening.hv.mission.MissionSource;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.mission.PartyMissions;
import dev.taltenex.reawakening.hv.mission.SitePlace;
import dev.taltenex.reawakening.hv.mission.site.SitePicker;
import dev.taltenex.reawakening.hv.server.HvPlayers;
import dev.taltenex.reawakening.hv.trade.CrewTrading;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;

/**
 * Shared machinery for the per-role dialogue trees: the mission board, hand-ins,
 * trading and goodbye options.
 */
final class Talks {

    static final String K = "reawakening.hv.talk.";

    private Talks() {}

    /** A random one of {@code key.0 .. key.(count-1)}. */
    static Component variant(Conversation c, String key, int count, Object... args) {
        // The variant index comes from the player's random source. With count 3, the key ends in
        // ".0", ".1" or ".2".
        return Component.translatable(K + key + "." + c.player.getRandom().nextInt(count), args);
    }

    static int accent(Conversation c) {
        // The accent is the faction's enum ordinal. Neutral options pass 0 instead.
        return HvPlayers.faction(c.player).ordinal();
    }

    /** One option per mission from {@code source} that is ready to hand in. */
    static void handIns(Conversation c, Page page, MissionSource source, Runnable back) {
        for (ActiveMission mission : Missions.readyToHandIn(c.player, source)) {
            MissionTemplate template = MissionCatalog.get(mission.template);
            // Each option captures its own mission. Clicking it hands in by the mission's uid and
            // shows a line chosen from the result.
            page.wide(Component.translatable(K + "opt.hand_in", template.title()), accent(c), () -> {
                Page next = new Page();
                switch (Missions.handIn(c.player, mission.uid, c.npc)) {
                    case DONE -> next.line(variant(c, "thanks." + key(source), 2));
                    case PARTIAL -> next.line(K + "hand_in.partial");
                    // Any result other than DONE or PARTIAL shows the "missing" line.
                    default -> next.line(K + "hand_in.missing");
                }
                c.show(next.then(back));
            });
        }
    }

    /**
     * The available board from {@code source}, or the reason there is none.
     */
    static void board(Conversation c, MissionSource source, Runnable back) {
        Page refusal = new Page();
        // A player at the mission limit is turned away before offers are fetched.
        if (Missions.full(c.player)) {
            c.show(refusal.line(K + "board.full", 3).then(back));
            return;
        }

        List<MissionOffer> offers = Missions.offers(c.player, c.npc, source);
        if (offers.isEmpty()) {
            c.show(refusal.line(variant(c, "board.empty." + key(source), 2)).then(back));
            return;
        }

        // The same Page object serves as the board once offers exist, so the intro line is its
        // first line.
        Page page = refusal.line(variant(c, "board.intro." + key(source), 2));
        for (MissionOffer offer : offers) {
            // An offer with modifiers shows its title together with the modifier count, through
            // the "board.modded" key.
            Component shown = offer.modifiers().isEmpty()
                    ? offer.template().title()
                    : Component.translatable(K + "board.modded",
                    offer.template().title(), offer.modifiers().size());
            page.wide(shown, accent(c), () -> offer(c, offer, source, back));
        }
        page.wide(Component.translatable(K + "opt.never_mind"), 0, back);
        c.show(page);
    }

    /**
     * Shows the title in the player's faction style, then the description, one line per modifier
     * and the reward line. The description is filled with the party size that
     * PartyMissions.requiredFor gives for this offer.
     */
    private static void offer(Conversation c, MissionOffer offer, MissionSource source, Runnable back) {
        MissionTemplate template = offer.template();
        Faction faction = HvPlayers.faction(c.player);
        Page page = new Page()
                .line(template.title().copy().withStyle(faction.format, ChatFormatting.BOLD))
                .line(template.description(PartyMissions.requiredFor(c.player, offer)));
        for (MissionModifier m : offer.modifiers()) {
            page.line(Component.translatable(K + "modifier_line", m.label(), m.explain()));
        }
        page.line(reward(offer));

        page.option(Component.translatable(K + "opt.accept"), accent(c), () -> {
            Page next = new Page();
            AcceptResult result = Missions.accept(c.player, offer, c.npc);
            if (result == AcceptResult.OK) {
                next.line(variant(c, "accepted." + key(source), 2));
                // Point the way to the mission site, unless it is at the giver.
                ActiveMission taken = Missions.held(c.player, template.id());
                if (taken != null && MissionState.hasSite(taken)
                        && template.site().place() != SitePlace.AT_GIVER) {
                    BlockPos me = c.npc.blockPosition();
                    BlockPos where = MissionState.site(taken);
                    // The distance is horizontal only, because the site is moved to the NPC's
                    // height. A site 30 east and 40 north shows as 50 blocks.
                    int blocks = (int) Math.round(Math.sqrt(me.distSqr(
                            new BlockPos(where.getX(), me.getY(), where.getZ()))));
                    next.line(Component.translatable(K + "marked", blocks,
                                    Component.translatable(K + "dir." + SitePicker.direction(me, where)))
                            .withStyle(ChatFormatting.GRAY));
                }
            } else if (result == AcceptResult.NOWHERE) {
                next.line(K + "nowhere");
            } else {
                next.line(K + "board.full", 3);
            }
            c.show(next.then(back));
        });
        page.option(Component.translatable(K + "opt.decline"), 0,
                () -> board(c, source, back));
        c.show(page);
    }

    /** Renown first, then emeralds if any, then the bonus if any. */
    private static Component reward(MissionOffer offer) {
        MissionTemplate template = offer.template();
        // The float product is rounded half up, so a base of 10 with a multiplier of 1.25 gives
        // 12.5, which becomes 13.
        int renown = Math.round(template.renown() * offer.renownMultiplier());
        int emeralds = Math.round(template.emeralds() * offer.emeraldMultiplier());
        MutableComponent body = Component.translatable(K + "reward.renown", renown);
        // Each extra part wraps the text so far in "reward.and", so both parts give
        // and(and(renown, emeralds), bonus). Zero emeralds and a null bonus are left out.
        if (emeralds > 0) body = Component.translatable(K + "reward.and",
                body, Component.translatable(K + "reward.emeralds", emeralds));
        if (template.bonus() != null) body = Component.translatable(K + "reward.and",
                body, template.bonus().getDescription());
        return Component.translatable(K + "reward", body).withStyle(ChatFormatting.DARK_GRAY);
    }

    static void tradeOption(Conversation c, Page page) {
        page.option(Component.translatable(K + "opt.trade"), 0, () -> {
            // The conversation is ended before the interaction is passed to the NPC with the main
            // hand.
            c.end();
            c.npc.interact(c.player, InteractionHand.MAIN_HAND);
        });
    }

    /** Ends the conversation and opens crew trading with the NPC. */
    static void crewTradeOption(Conversation c, Page page) {
        page.option(Component.translatable(K + "opt.crew_trade"), 0, () -> {
            c.end();
            CrewTrading.open(c.player, c.npc);
        });
    }

    static void byeOption(Conversation c, Page page) {
        page.option(Component.translatable(K + "opt.bye"), 0, c::end);
    }

    private static String key(MissionSource source) {
        // Turns the source into a key part, so VILLAGER gives keys such as "thanks.villager".
        return source.name().toLowerCase();
    }
}
