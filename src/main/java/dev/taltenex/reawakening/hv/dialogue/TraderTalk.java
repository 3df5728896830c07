/*
 * Builds a trader's conversation: a greeting, hand-ins for trader missions, a bounty board,
 * ordinary trading and goodbye. Only players who belong to a faction can use the board.
 */
package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.MissionSource;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.network.chat.Component;

/** Trader dialogue. Their board is bounties, open to players who have picked a side. */
final class TraderTalk {

    private TraderTalk() {}

    static void root(Conversation c) {
        Runnable back = () -> root(c);
        // The faction is read once, when the page is built, and the bounty option checks that
        // stored value.
        Faction faction = HvPlayers.faction(c.player);
        Page p = new Page().line(Talks.variant(c, "trader.greet", 3));
        Talks.handIns(c, p, MissionSource.TRADER, back);
        p.option(Component.translatable("reawakening.hv.talk.opt.bounties"), Talks.accent(c), () -> {
            // Players with no faction get a refusal that leads back to this page. Everyone else
            // sees the trader board.
            if (faction == Faction.NONE) {
                c.show(new Page().line("reawakening.hv.talk.trader.no_side").then(back));
            } else {
                Talks.board(c, MissionSource.TRADER, back);
            }
        });
        Talks.tradeOption(c, p);
        Talks.byeOption(c, p);
        c.show(p);
    }
}
