/*
 * Tests the dialogue the server runs when a player right-clicks villagers, elders, guards,
 * illagers, patrol captains and wandering traders. Each test works in its own x band (1000, 1100,
 * 1300, 1400, 1500) of one shared world, so talks and mobs do not overlap. The test reads the page
 * from the last DialogueOpenPayload sent to the player and compares the translation keys of its
 * lines and options. It answers by sending a reply payload, either a chosen option's id or a raw
 * string such as "", "0" or "#close". It also checks the side effects: trading-player locks,
 * accepted missions, renown, emeralds and merchant menus.
 */
package dev.taltenex.reawakening.hv.people;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.dialogue.Dialogues;
import dev.taltenex.reawakening.hv.net.DialogueEndPayload;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import dev.taltenex.reawakening.hv.camp.CampTakeover;
import dev.taltenex.reawakening.hv.elder.Elders;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionOffer;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.mission.chain.RingBell;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Talking to villagers, elders, guards, illagers, captains and wandering traders. */
class DialogueTest {
    private static final Example BOOT = Example.boot(false);
    /**
     * The common prefix of every talk translation key; a check adds a suffix such as "opt.bye".
     */
    private static final String T = "reawakening.hv.talk.";

    /**
     * A level-1 farmer, so every test gets the same villager profession.
     */
    private static Villager farmer(double x, double z) {
        Villager v = Hv.spawn(BOOT, EntityType.VILLAGER, x, z);
        v.setVillagerData(new VillagerData(VillagerProfession.FARMER, 1));
        return v;
    }

    /**
     * Returns the last payload of any kind sent to the player, unlike People.page, which looks for
     * dialogue pages only; with nothing sent, get(-1) throws.
     */
    private static Object last(ServerPlayer p) {
        List<?> sent = PacketDistributor.sentTo(p);
        return sent.get(sent.size() - 1);
    }

    /** Job 7: a right click opens the talk, an option runs its callback; walking off, death and logout end it. */
    @Test
    void talkOpensAnswersAndEnds() {
        ServerPlayer p = People.at(BOOT, "Talker", "none", 1000, 0);
        Villager v = farmer(1002, 0);
        assertEquals(InteractionResult.SUCCESS, People.click(p, v));
        var page = People.page(p);
        assertEquals(v.getId(), page.speaker());
        // The greeting key depends on the player's side and then carries a variant suffix, so only
        // its prefix is checked.
        assertTrue(People.lines(page).get(0).startsWith(T + "villager.greet.none."));
        assertEquals(List.of(T + "opt.news", T + "opt.trade", T + "opt.bye"), People.options(page));
        // While the talk is open, the villager holds the player as its trading player.
        assertSame(p, v.getTradingPlayer());
        People.pick(p, "opt.news");
        assertEquals(List.of(T + "villager.news.0", T + "villager.news.1"), People.lines(People.page(p)));
        // An empty reply acts as "continue" and brings the talk back to the greeting page.
        People.reply(p, "");
        assertTrue(People.lines(People.page(p)).get(0).startsWith(T + "villager.greet.none."));
        // Once the player is 20 blocks away, one tick is enough for the server to send
        // DialogueEndPayload and free the villager.
        p.moveTo(1020.5, 64, 0.5);
        BOOT.tick(1);
        assertInstanceOf(DialogueEndPayload.class, last(p));
        assertNull(v.getTradingPlayer());
        p.moveTo(1000.5, 64, 0.5);
        People.click(p, v);
        assertTrue(Dialogues.talking(v));
        // The second way a talk ends: the speaker dies.
        v.kill();
        BOOT.tick(1);
        assertFalse(Dialogues.talking(v));
        Villager w = farmer(1000, 2);
        People.click(p, w);
        assertTrue(Dialogues.talking(w));
        // The third way: the player is removed from the player list. This ends the talk and
        // releases the villager at once, with no tick in between.
        BOOT.server.getPlayerList().remove(p);
        assertFalse(Dialogues.talking(w));
        assertNull(w.getTradingPlayer());
    }

    /** Job 8: villagers greet heroes by tier and give the board; villains extort once a day; trade opens the menu. */
    @Test
    void villagerTalks() {
        // A fixed time of day, so the once-a-day extortion check below counts within a known day.
        BOOT.level.setDayTime(6000);
        ServerPlayer hero = People.at(BOOT, "Goodie", "hero", 1100, 0);
        Villager v = farmer(1102, 0);
        People.click(hero, v);
        assertTrue(People.lines(People.page(hero)).get(0).startsWith(T + "villager.greet.hero."));
        People.pick(hero, "opt.help");
        assertTrue(People.lines(People.page(hero)).get(0).startsWith(T + "board.intro.villager."));
        People.reply(hero, "0"); // the first offer
        People.pick(hero, "opt.accept");
        assertTrue(People.lines(People.page(hero)).get(0).startsWith(T + "accepted.villager."));
        assertEquals(1, HvPlayers.data(hero).missions.size());
        // With 400 more renown, the next greeting uses the legend tier.
        HvPlayers.addRenown(hero, 400);
        People.reply(hero, "#close");
        People.click(hero, v);
        assertTrue(People.lines(People.page(hero)).get(0).startsWith(T + "villager.greet.legend."));
        People.reply(hero, "#close");
        // A bread mission is accepted directly and 64 bread is given, so the hand-in option has a
        // mission it can complete.
        Missions.accept(hero, new MissionOffer(MissionCatalog.get("bread"), 2, List.of(), 0), v);
        hero.getInventory().add(new ItemStack(Items.BREAD, 64));
        // Renown and the mission count are taken before the hand-in, so the checks below can see
        // one mission removed and renown raised.
        int renown = HvPlayers.data(hero).renown, held = HvPlayers.data(hero).missions.size();
        People.click(hero, v);
        People.pick(hero, "opt.hand_in");
        assertTrue(People.lines(People.page(hero)).get(0).startsWith(T + "thanks.villager."));
        assertEquals(held - 1, HvPlayers.data(hero).missions.size());
        assertTrue(HvPlayers.data(hero).renown > renown);
        // The continue reply goes back to the main page, where the trade option opens the
        // villager's own merchant menu.
        People.reply(hero, "");
        People.pick(hero, "opt.trade");
        assertInstanceOf(MerchantMenu.class, hero.containerMenu);
        assertSame(hero, v.getTradingPlayer());
        hero.closeContainer();

        ServerPlayer villain = People.at(BOOT, "Baddie", "villain", 1100, 10);
        Villager mark = farmer(1102, 10);
        People.click(villain, mark);
        People.pick(villain, "opt.extort");
        assertTrue(villain.getInventory().countItem(Items.EMERALD) > 0);
        // The first extortion pays emeralds and gives 3 renown.
        assertEquals(3, HvPlayers.data(villain).renown);
        assertTrue(People.lines(People.page(villain)).get(0).startsWith(T + "villager.extort.paid."));
        People.reply(villain, "");
        // A second extortion on the same day gives the "again" page, and renown stays at 3.
        People.click(villain, mark);
        People.pick(villain, "opt.extort");
        assertTrue(People.lines(People.page(villain)).get(0).startsWith(T + "villager.extort.again."));
        assertEquals(3, HvPlayers.data(villain).renown);
    }

    /** Job 8: an elder offers Ring the Bell and Reclaim only from renown tier 2; accepting starts the chain. */
    @Test
    void elderOffersChainsFromTierTwo() {
        // A plains village of reach 30 is placed around 1300, 0, and a camp is taken over 300
        // blocks away, all before the elder is checked.
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, new BlockPos(1300, 64, 0), 30);
        CampTakeover.takeOver(BOOT.level, new BlockPos(1300, 64, 300));
        ServerPlayer p = People.at(BOOT, "Bellman", "hero", 1302, 2);
        Villager elder = farmer(1300, 0);
        // A hundred ticks pass before Elders.is is checked for the farmer.
        BOOT.tick(100);
        assertTrue(Elders.is(elder));
        People.click(p, elder);
        var page = People.page(p);
        assertTrue(People.lines(page).get(0).startsWith(T + "elder.greet."));
        assertTrue(People.options(page).containsAll(List.of(T + "elder.opt.bell_locked", T + "elder.opt.reclaim_locked")));
        // Every option whose key ends in _locked is shown but disabled.
        assertFalse(page.options().stream().filter(o -> Hv.key(o.text()).endsWith("_locked")).anyMatch(o -> o.enabled()));
        People.reply(p, "#close");
        // With 150 renown the options lose their _locked keys. Picking the bell option and
        // accepting it starts a RingBell chain for the player.
        HvPlayers.addRenown(p, 150);
        People.click(p, elder);
        assertTrue(People.options(People.page(p)).containsAll(List.of(T + "elder.opt.bell", T + "elder.opt.reclaim")));
        People.pick(p, "elder.opt.bell");
        People.pick(p, "opt.accept");
        assertEquals(List.of(T + "elder.bell.accepted"), People.lines(People.page(p)));
        assertNotNull(RingBell.of(p));
    }

    /** Job 8: guards (only with Guard Villagers), illagers and captains for villains only, traders' bounties. */
    @Test
    void guardsIllagersCaptainsAndTraders() {
        ServerPlayer hero = People.at(BOOT, "Lawful", "hero", 1400, 0);
        ServerPlayer villain = People.at(BOOT, "Crooked", "villain", 1400, 3);
        Mob sheep = Hv.spawn(BOOT, EntityType.SHEEP, 1401, 1);
        // A sheep is not a dialogue speaker, so the click passes.
        assertEquals(InteractionResult.PASS, People.click(hero, sheep));
        // The guard is the entity type that People registers under the Guard Villagers id.
        Mob guard = Hv.spawn(BOOT, People.GUARD, 1402, 1);
        People.click(hero, guard);
        assertTrue(People.lines(People.page(hero)).get(0).startsWith(T + "guard.greet.hero."));
        People.pick(hero, "guard.opt.trouble");
        assertTrue(People.lines(People.page(hero)).get(0).startsWith(T + "guard.report."));
        People.reply(hero, "#close");
        People.click(villain, guard);
        // A villain gets the passing option from the guard instead of the hero's trouble report.
        assertTrue(People.options(People.page(villain)).contains(T + "guard.opt.passing"));
        People.reply(villain, "#close");

        Pillager pillager = Hv.spawn(BOOT, EntityType.PILLAGER, 1401, 4);
        // The count of sent payloads is taken first, so the test can show that the hero's click on
        // a pillager passes and sends nothing.
        int before = PacketDistributor.sentTo(hero).size();
        assertEquals(InteractionResult.PASS, People.click(hero, pillager));
        assertEquals(before, PacketDistributor.sentTo(hero).size());
        People.click(villain, pillager);
        assertTrue(People.lines(People.page(villain)).get(0).startsWith(T + "illager.greet."));
        assertTrue(People.options(People.page(villain)).containsAll(List.of(T + "opt.work", T + "opt.crew_trade")));
        People.reply(villain, "#close");

        // A pillager counts as a captain when it is a patrol leader wearing a white banner on its
        // head.
        Pillager captain = Hv.spawn(BOOT, EntityType.PILLAGER, 1399, 4);
        captain.setPatrolLeader(true);
        captain.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.WHITE_BANNER));
        People.click(villain, captain);
        assertTrue(People.lines(People.page(villain)).get(0).startsWith(T + "captain.greet."));
        // The plan option stays locked until the villain gains 150 renown.
        assertTrue(People.options(People.page(villain)).contains(T + "captain.opt.plan_locked"));
        People.reply(villain, "#close");
        HvPlayers.addRenown(villain, 150);
        People.click(villain, captain);
        assertTrue(People.options(People.page(villain)).contains(T + "captain.opt.plan"));
        People.reply(villain, "#close");

        // A player with no side is told trader.no_side when asking for bounties. A villain moved
        // next to the trader gets a board page, and the assertion message prints the lines if it
        // fails.
        ServerPlayer nobody = People.at(BOOT, "Drifter", "none", 1400, 8);
        WanderingTrader trader = Hv.spawn(BOOT, EntityType.WANDERING_TRADER, 1401, 9);
        People.click(nobody, trader);
        assertTrue(People.lines(People.page(nobody)).get(0).startsWith(T + "trader.greet."));
        People.pick(nobody, "opt.bounties");
        assertEquals(List.of(T + "trader.no_side"), People.lines(People.page(nobody)));
        People.reply(nobody, "#close");
        villain.moveTo(1400.5, 64, 8.5);
        People.click(villain, trader);
        People.pick(villain, "opt.bounties");
        assertTrue(People.lines(People.page(villain)).get(0).startsWith(T + "board."), People.lines(People.page(villain)).toString());
    }

    /** Job 10: a villain trades with raiders by unit and tier, with daily stock; the trade ends on leaving or targeting. */
    @Test
    void crewTrading() {
        ServerPlayer v = People.at(BOOT, "Fence", "villain", 1500, 0);
        BOOT.level.setDayTime(6000);
        Pillager crew = Hv.spawn(BOOT, EntityType.PILLAGER, 1501, 1);
        People.click(v, crew);
        People.pick(v, "opt.crew_trade");
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, v.containerMenu);
        // At base renown the crew offers 6 trades, and the first pays out arrows.
        assertEquals(6, menu.getOffers().size());
        assertTrue(menu.getOffers().get(0).getResult().is(Items.ARROW));
        // Five emeralds are added, tryMoveItems(0) fills the payment slots for offer 0, and
        // quickMoveStack on slot 2 takes the result. That buys 16 arrows for one emerald; the rest
        // go back to the inventory when the menu closes, leaving 4.
        v.getInventory().add(new ItemStack(Items.EMERALD, 5));
        menu.tryMoveItems(0);
        menu.quickMoveStack(v, 2);
        assertEquals(16, v.getInventory().countItem(Items.ARROW));
        v.closeContainer();
        assertEquals(4, v.getInventory().countItem(Items.EMERALD));
        BOOT.tick(1);
        // With 150 more renown the crew offers 9 trades, and the arrow trade keeps the one use
        // already spent.
        HvPlayers.addRenown(v, 150);
        People.click(v, crew);
        People.pick(v, "opt.crew_trade");
        assertEquals(9, ((MerchantMenu) v.containerMenu).getOffers().size());
        assertEquals(1, ((MerchantMenu) v.containerMenu).getOffers().get(0).getUses());
        v.closeContainer();
        // A day time 24000 ticks later is another day, so stock resets and uses drop back to 0.
        BOOT.level.setDayTime(30000);
        People.click(v, crew);
        People.pick(v, "opt.crew_trade");
        assertEquals(0, ((MerchantMenu) v.containerMenu).getOffers().get(0).getUses());
        // Walking 20 blocks off closes the crew menu on the next tick.
        v.moveTo(1520.5, 64, 0.5);
        BOOT.tick(1);
        assertFalse(v.containerMenu instanceof MerchantMenu);
        v.moveTo(1500.5, 64, 0.5);
        // A vindicator's first offer is an iron axe, so the goods depend on the kind of raider.
        Vindicator axe = Hv.spawn(BOOT, EntityType.VINDICATOR, 1499, 1);
        People.click(v, axe);
        People.pick(v, "opt.crew_trade");
        assertTrue(((MerchantMenu) v.containerMenu).getOffers().get(0).getResult().is(Items.IRON_AXE));
        v.closeContainer();
        People.click(v, crew);
        People.pick(v, "opt.crew_trade");
        // Killing the trading crew member also closes the menu on the next tick.
        crew.kill();
        BOOT.tick(1);
        assertFalse(v.containerMenu instanceof MerchantMenu);
        People.click(v, axe);
        People.pick(v, "opt.crew_trade");
        // Hitting the vindicator makes it target the player, and that ends its trade on the next
        // tick.
        axe.hurt(v.damageSources().playerAttack(v), 1F);
        assertEquals(v, axe.getTarget());
        BOOT.tick(1);
        assertFalse(v.containerMenu instanceof MerchantMenu);
    }
}
