/*
 * Builds a villager's conversation page from the player's faction and shows it through the
 * Conversation. Heroes get a greeting, mission hand-ins, elder options when the villager is an
 * elder, and a help board. Villains get an extortion option, and players of any other faction get
 * a news page. Every page adds a trade option for villagers that trade, then a goodbye option.
 * Extortion marks the villager in its persistent data for the in-game day, pays emeralds, sours
 * gossip, and grants renown only while the player's daily count is under the limit.
 */
package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.elder.Elders;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.mission.MissionSource;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Villager dialogue — greeting by standing, then trade. */
final class VillagerTalk {

    // Daily-extortion state.
    private static final String EXTORTED = "reawakening_extorted_day";
    /**
     * Renown added per extortion while the player's daily count is under EXTORT_RENOWN_DAILY.
     */
    private static final int EXTORT_RENOWN = 3;

    /** How many extortions a day still earn renown. */
    private static final int EXTORT_RENOWN_DAILY = 5;

    private VillagerTalk() {}

    static void root(Conversation c) {
        Villager v = (Villager) c.npc;
        HvData data = HvPlayers.data(c.player);
        Page page = new Page();
        // Sub-pages return through this callback, which rebuilds the root page from current data
        // rather than reusing the old page.
        Runnable back = () -> root(c);

        switch (data.faction) {
            case HERO -> {
                boolean elder = Elders.is(v);
                // The elder greeting takes priority over renown; among other villagers, renown
                // tier 3 or higher picks the legend lines (2 variants), lower tiers the hero lines
                // (3 variants).
                page.line(elder
                        ? ElderTalk.greeting(c)
                        : (Renown.tier(data.renown) >= 3
                                ? Talks.variant(c, "villager.greet.legend", 2, c.player.getDisplayName())
                                : Talks.variant(c, "villager.greet.hero", 3, c.player.getDisplayName())));
                Talks.handIns(c, page, MissionSource.VILLAGER, back);
                if (elder) {
                    ElderTalk.bellOptions(c, page, back);
                    ElderTalk.reclaimOptions(c, page, back);
                }
                page.option(Component.translatable("reawakening.hv.talk.opt.help"), Talks.accent(c),
                        () -> Talks.board(c, MissionSource.VILLAGER, back));
            }
            case VILLAIN -> {
                page.line(Talks.variant(c, "villager.greet.villain", 3));
                page.option(Component.translatable("reawakening.hv.talk.opt.extort"), Talks.accent(c),
                        () -> extort(c, v));
            }
            default -> {
                page.line(Talks.variant(c, "villager.greet.none", 3));
                // The news page shows two fixed lines, then returns to this root page.
                page.option(Component.translatable("reawakening.hv.talk.opt.news"), 0, () -> c.show(new Page()
                        .line("reawakening.hv.talk.villager.news.0")
                        .line("reawakening.hv.talk.villager.news.1")
                        .then(back)));
            }
        }
        // The trade option appears only for villagers that pass trades(); the goodbye option is
        // always added last.
        if (trades(v)) Talks.tradeOption(c, page);
        Talks.byeOption(c, page);
        c.show(page);
    }

    /** Whether {@code v} actually trades — babies, professionless villagers and nitwits don't. */
    static boolean trades(Villager v) {
        VillagerProfession profession = v.getVillagerData().getProfession();
        return !v.isBaby() && profession != VillagerProfession.NONE
                && profession != VillagerProfession.NITWIT;
    }

    /** Skim emeralds one time per villager per day, at the price of their goodwill. */
    private static void extort(Conversation c, Villager v) {
        // The option runs after the page was built, so the faction is checked again; a player who
        // is no longer a villain is sent back to a freshly built root page.
        if (HvPlayers.faction(c.player) != Faction.VILLAIN) { root(c); return; }
        // Day number from day time, e.g. day time 50000 gives day 2.
        long day = v.level().getDayTime() / 24000L;
        // Stored as day + 1 so that an unset tag (0) never matches.
        if (v.getPersistentData().getLong(EXTORTED) == day + 1) {
            c.show(new Page().line(Talks.variant(c, "villager.extort.again", 2)).then(() -> root(c)));
            return;
        }
        v.getPersistentData().putLong(EXTORTED, day + 1);
        int tier = Renown.tier(HvPlayers.data(c.player).renown);
        // The count is 1 + nextInt(1 + tier / 2): tiers 0 and 1 always pay 1 emerald, while tier 4
        // pays 1 to 3.
        ItemStack pay = new ItemStack(Items.EMERALD, 1 + c.player.getRandom().nextInt(1 + tier / 2));
        // If the inventory cannot take the stack, it is dropped at the player instead.
        if (!c.player.getInventory().add(pay)) c.player.drop(pay, false);
        // MINOR_NEGATIVE gossip of 20 about this player lowers the villager's opinion of them.
        v.getGossips().add(c.player.getUUID(), GossipType.MINOR_NEGATIVE, 20);
        v.playSound(SoundEvents.VILLAGER_NO, 1f, 1f);
        if (v.level() instanceof ServerLevel level)
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, v.getX(), v.getEyeY() + 0.4,
                    v.getZ(), 4, 0.3, 0.2, 0.3, 0.0);
        HvData data = HvPlayers.data(c.player);
        // The counter is per player across all villagers and resets when the day number changes.
        if (data.extortDay != day) { data.extortDay = day; data.extorts = 0; }
        // Post-increment compares the count before this extortion, so extortions 1 to 5 of a day
        // earn renown and the sixth onward do not, though the counter keeps rising.
        if (data.extorts++ < EXTORT_RENOWN_DAILY) HvPlayers.addRenown(c.player, EXTORT_RENOWN);
        c.show(new Page().line(Talks.variant(c, "villager.extort.paid", 3)).then(c::end));
    }

    /** Whether {@code v} is free to hold a conversation — grown, awake, not already trading. */
    static boolean canTalk(Villager v) {
        return !v.isBaby() && !v.isSleeping() && !v.isTrading();
    }

    /** Theme index for a faction. */
    static int theme(Faction faction) {
        // Theme index is the enum ordinal, so reordering Faction constants changes which theme
        // each faction gets.
        return faction.ordinal();
    }
}
