/*
 * Builds an illager's conversation: a random greeting, hand-ins for illager missions, the illager
 * mission board, crew trading and goodbye, in that order.
 */
package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.mission.MissionSource;

import net.minecraft.network.chat.Component;

/**
 * Illager dialogue: a greeting, hand-ins, the illager mission board, crew trading and goodbye.
 */
final class IllagerTalk {

    private IllagerTalk() {}

    static void root(Conversation c) {
        // Subpages return through back, which rebuilds this page.
        Runnable back = () -> root(c);
        Page p = new Page().line(Talks.variant(c, "illager.greet", 3));
        Talks.handIns(c, p, MissionSource.ILLAGER, back);
        p.option(Component.translatable("reawakening.hv.talk.opt.work"), Talks.accent(c),
                () -> Talks.board(c, MissionSource.ILLAGER, back));
        Talks.crewTradeOption(c, p);
        Talks.byeOption(c, p);
        c.show(p);
    }
}
