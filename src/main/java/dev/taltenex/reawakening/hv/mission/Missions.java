package dev.taltenex.reawakening.hv.mission;

import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.mission.chain.RaidPlan;
import dev.taltenex.reawakening.hv.mission.chain.ReclaimView;
import dev.taltenex.reawakening.hv.mission.chain.RingBellView;
import dev.taltenex.reawakening.hv.mission.site.BountyHunter;
import dev.taltenex.reawakening.hv.mission.site.SitePicker;
import dev.taltenex.reawakening.hv.net.MissionView;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Missions handed out by givers: offers, accepting, progress, hand-in and pay.
 *
 * <p>Offers are chosen deterministically from the day and the giver, so they
 * stay the same for the whole day.
 */
public final class Missions {
    /** Active missions per player. */
    public static final int MAX = 3;
    /** Offers each giver shows per day. */
    private static final int OFFERS = 2;

    private Missions() {
    }

    /**
     * Today's offers from one giver: matching source and side, conditions met,
     * chains excluded, minus what the player already holds or has already taken
     * from this giver.
     */
    public static List<MissionOffer> offers(ServerPlayer player, LivingEntity villager, MissionSource source) {
        Faction faction = HvPlayers.faction(player);
        // hunts are only offered while a rival is online
        boolean rivals = rivalOnline(player, faction);
        List<MissionTemplate> pool = new ArrayList<>();
        for (MissionTemplate template : MissionCatalog.all()) {
            if (template.source() != source) continue;
            if (!template.forSide(faction)) continue;
            if (template.hunt() && !rivals) continue;
            // chains are never posted as offers
            if (template.objective() == Objective.CHAIN) continue;
            if (!MissionConditions.available(template, villager)) continue;
            pool.add(template);
        }

        // The day number is whole days of day time. For example, 50000 becomes day 2.
        long day = player.level().getDayTime() / 24000L;
        // Multiplication binds before XOR. The same giver on the same day always seeds the same
        // draw, so offers hold steady until the day rolls over.
        Random daily = new Random(villager.getUUID().getLeastSignificantBits() ^ day * 0x9E3779B97F4A7C15L);
        List<MissionTemplate> chosen = new ArrayList<>();
        // Draws up to OFFERS templates without replacement, fewer when the pool is smaller.
        while (!pool.isEmpty() && chosen.size() < OFFERS)
            chosen.add(pool.remove(daily.nextInt(pool.size())));
        // drop what the player already holds or already took from this giver
        chosen.removeIf(template -> has(player, template.id()) || TakenOffers.taken(player, villager, template));

        List<MissionOffer> out = new ArrayList<>();
        // The modifier roll is seeded per giver, day and template, so reopening the list shows the
        // same counts and modifiers.
        for (MissionTemplate template : chosen) out.add(MissionOffer.roll(template,
                villager.getUUID().getMostSignificantBits() ^ day * 7146057691288625177L ^ template.id().hashCode()));
        return out;
    }

    /** True while a player of the other side is on the server. */
    private static boolean rivalOnline(ServerPlayer player, Faction mine) {
        // A side of NONE has no rival, so its players are never offered hunts.
        Faction rival = mine == Faction.HERO ? Faction.VILLAIN
                : mine == Faction.VILLAIN ? Faction.HERO : Faction.NONE;
        if (rival == Faction.NONE) return false;
        for (ServerPlayer other : player.server.getPlayerList().getPlayers())
            if (other != player && HvPlayers.faction(other) == rival) return true;
        return false;
    }

    public static boolean full(ServerPlayer player) {
        return slotsUsed(player) >= MAX;
    }

    /**
     * Mission slots in use. In a party, board missions sit on the shared log
     * rather than in each member's data, so they have to be counted from both
     * sides.
     */
    public static int slotsUsed(ServerPlayer player) {
        // Every mission on the party log takes a slot, whatever its kind.
        int used = PartyMissions.of(player).size();
        for (ActiveMission mission : HvPlayers.data(player).missions) {
            MissionTemplate template = MissionCatalog.get(mission.template);
            // raid missions and chains don't take a slot
            if (mission.event >= 0) continue;
            if (template != null && template.objective() == Objective.CHAIN) continue;
            used++;
        }
        return used;
    }

    /** True if either the party board or the player's own log holds this contract. */
    static boolean has(ServerPlayer player, String templateId) {
        if (HvPlayers.data(player).has(templateId)) return true;
        for (ActiveMission mission : PartyMissions.of(player))
            if (mission.template.equals(templateId)) return true;
        return false;
    }

    /**
     * Pick up an offer. Missions with a site pick it here; if none can be
     * found the offer fails with {@code NOWHERE}.
     */
    public static AcceptResult accept(ServerPlayer player, MissionOffer offer, LivingEntity villager) {
        return accept(player, offer, villager, false);
    }

    /**
     * Start a mission directly rather than from a giver's offer list. The
     * taken-offers check is skipped, and a simple start carries no modifiers.
     */
    public static AcceptResult start(ServerPlayer player, MissionTemplate template, LivingEntity speaker,
                                     boolean simple) {
        MissionOffer offer = MissionOffer.roll(template, player.getRandom().nextLong());
        if (simple) offer = new MissionOffer(template, offer.required(), List.of(), offer.nameVariant());
        return accept(player, offer, speaker, true);
    }

    /** Whether the giver's conditions for this template currently hold. */
    public static boolean usuallyOffered(MissionTemplate template, LivingEntity villager) {
        return MissionConditions.available(template, villager);
    }

    private static AcceptResult accept(ServerPlayer player, MissionOffer offer, LivingEntity villager,
                                       boolean spoken) {
        MissionTemplate template = offer.template();
        HvData data = HvPlayers.data(player);
        // FULL covers three refusals: no free slot, contract already held, and wrong side.
        if (full(player) || has(player, template.id()) || !template.forSide(data.faction))
            return AcceptResult.FULL;

        // a direct start ignores whether this offer was already taken from the giver
        if (!spoken && TakenOffers.taken(player, villager, template)) return AcceptResult.FULL;

        // a mission the player gives themselves is credited to the mod; otherwise
        // the giver's custom name, or a translation key for its kind
        boolean selfSpoken = villager == player;
        boolean named = villager.hasCustomName() || selfSpoken;
        // selfSpoken is tested first, so a player giver never needs a custom name. getCustomName
        // is only read when hasCustomName is true.
        String giver = selfSpoken ? "reAwakening"
                : named ? villager.getCustomName().getString()
                : giverKey(villager);
        // in a party the mission goes on the party board, with a board-wide uid
        UUID team = Parties.of(player);
        // Party uids come from the board as "p" plus a number, and personal uids are bare numbers,
        // so the two never collide.
        String uid = team != null ? PartyBoard.get(player.server).newUid()
                : Integer.toString(data.nextUid++);
        ActiveMission active = new ActiveMission(uid, template.id(), 0, giver, named);
        // a self-given mission has no giver entity
        active.giverId = selfSpoken ? "" : villager.getUUID().toString();
        for (MissionModifier modifier : offer.modifiers()) active.modifiers.add(modifier.id);
        // defend counts every wave
        int required = offer.required();
        if (template.objective() == Objective.DEFEND) {
            // Waves below 1 count as one. For example, required 5 over 3 waves is 15, and overrun
            // makes it ceil(22.5) = 23.
            required *= Math.max(1, template.site().waves());
            // overrun raises the count by half
            if (offer.modifiers().contains(MissionModifier.OVERRUN))
                required = (int) Math.ceil(required * 1.5);
        }
        MissionState.setRequired(active, required);
        MissionState.setNameVariant(active, offer.nameVariant());
        // the site is picked now; a mission with nowhere to point the player is not taken
        if (template.site() != null && villager.level() instanceof ServerLevel level
                && !SitePicker.pick(level, villager, active, template.site())) {
            // only offers from a giver's list are marked taken
            if (!spoken) TakenOffers.mark(player, villager, template);
            return AcceptResult.NOWHERE;
        }
        // timed modifiers set a deadline
        long now = player.server.overworld().getGameTime();
        if (DoubleOrNothing.timed(offer.modifiers()))
            MissionState.setDeadline(active, now + timeLimit(template, required));
        // the swift bonus clock starts at acceptance
        SwiftBonus.start(active, template, required, now);
        // Scheduling happens after the deadline and swift clock, so all three share the same
        // "now".
        BountyHunter.schedule(active, now, player.getRandom());
        if (team != null) PartyMissions.add(player, team, active, template);
        else data.missions.add(active);
        if (!spoken) TakenOffers.mark(player, villager, template);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1f);
        HvPlayers.sync(player);
        return AcceptResult.OK;
    }

    /** The active mission by template id, counted on either side, null if none. */
    public static ActiveMission held(ServerPlayer player, String templateId) {
        for (ActiveMission active : HvPlayers.data(player).missions)
            if (active.template.equals(templateId)) return active;
        for (ActiveMission active : PartyMissions.of(player))
            if (active.template.equals(templateId)) return active;
        return null;
    }

    /** Ticks allowed for a timed mission. */
    static long timeLimit(MissionTemplate template, int required) {
        // sited missions get a flat limit
        if (template.site() != null) return 6L * 3000;
        // For example, required 10 gives 9600 + 8000 = 17600 ticks. From 26 upward the 30000 cap
        // applies.
        return Math.min(30000L, 9600L + required * 800L);
    }

    /** Translation key naming a giver without a custom name. */
    static String giverKey(LivingEntity villager) {
        if (villager instanceof net.minecraft.world.entity.npc.Villager v) {
            var profession = v.getVillagerData().getProfession();
            if (profession != VillagerProfession.NONE)
                return v.getType().getDescriptionId() + "."
                        + BuiltInRegistries.VILLAGER_PROFESSION.getKey(profession).getPath();
        }
        return villager.getType().getDescriptionId();
    }

    /** Give up a mission; a double-or-nothing stake on it is forfeited. */
    public static void abandon(ServerPlayer player, String uid) {
        HvData data = HvPlayers.data(player);
        ActiveMission quitter = data.mission(uid);
        // abandoning a raid mission declines the raid
        if (quitter != null && quitter.event >= 0) RaidMissions.declined(player, data, quitter.event);
        if (quitter != null && data.missions.remove(quitter)) {
            // clean up as a failure
            MissionOutcome.cleanup(player.server, quitter, false);
            MissionTemplate t = MissionCatalog.get(quitter.template);
            if (t != null) DoubleOrNothing.forfeit(
                    List.of(player), quitter, t);
            HvPlayers.sync(player);
            return;
        }
        // Not on the personal log (or not removed): the party board handles it.
        PartyMissions.abandon(player, uid);
    }

    public static int progress(ServerPlayer player, ActiveMission active, MissionTemplate template) {
        int target = MissionState.required(active, template);
        // deliveries track the inventory, not a counter: items arrive without
        // an event, so the only honest number is what is actually in the pack
        if (template.delivery())
            return Math.min(target, player.getInventory().countItem(template.item()));
        return Math.min(target, active.progress);
    }

    /**
     * Hand in a delivery mission from the personal log, or leave it to the
     * party board when the mission isn't there.
     */
    public static HandIn handIn(ServerPlayer player, String missionUid, LivingEntity villager) {
        HvData data = HvPlayers.data(player);
        ActiveMission active = data.mission(missionUid);
        // not on the personal log: try the party board
        if (active == null) return PartyMissions.handIn(player, missionUid, villager);
        MissionTemplate template = MissionCatalog.get(active.template);
        // MISSING also covers a giver of the wrong source. This path never answers PARTIAL.
        if (template == null || !template.delivery()
                || template.source() != MissionSource.of(villager)) return HandIn.MISSING;
        if (progress(player, active, template) < MissionState.required(active, template))
            return HandIn.MISSING;

        // Items are taken before the mission is removed and paid, taking exactly the required
        // count.
        take(player, template, MissionState.required(active, template));
        data.missions.remove(active);
        thank(player, villager);
        pay(player, template, active);
        return HandIn.DONE;
    }

    public enum HandIn {
        MISSING, PARTIAL, DONE
    }

    /**
     * Delivery missions for this source whose items are all carried, across the
     * personal log and the party's.
     */
    public static List<ActiveMission> readyToHandIn(ServerPlayer player, MissionSource source) {
        List<ActiveMission> ready = new ArrayList<>();
        for (ActiveMission active : HvPlayers.data(player).missions) {
            MissionTemplate template = MissionCatalog.get(active.template);
            if (template != null && template.delivery() && template.source() == source
                    && progress(player, active, template) >= MissionState.required(active, template))
                ready.add(active);
        }
        ready.addAll(PartyMissions.handInable(player, source));
        return ready;
    }

    /** Take the delivered quantity from the player. */
    static int take(ServerPlayer player, MissionTemplate template, int amount) {
        // items in the crafting grid count too
        return player.getInventory().clearOrCountMatchingItems(
                stack -> stack.is(template.item()), amount, player.inventoryMenu.getCraftSlots());
    }

    /** A villager giver remembers the player with a little positive gossip. */
    static void thank(ServerPlayer player, LivingEntity villager) {
        if (villager instanceof Villager v)
            v.getGossips().add(player.getUUID(), GossipType.MINOR_POSITIVE, 15);
    }

    /** Count a kill toward every party and personal mission that accepts it. */
    public static void killed(ServerPlayer player, LivingEntity victim) {
        PartyMissions.killed(player, victim);
        HvData data = HvPlayers.data(player);
        if (data.missions.isEmpty()) return;
        boolean any = false;
        // Iterates a copy because finished missions are removed inside the loop.
        for (ActiveMission active : List.copyOf(data.missions)) {
            MissionTemplate template = MissionCatalog.get(active.template);
            if (template == null || !counts(player, active, template, victim)) continue;
            active.progress++;
            any = true;
            // event missions are not completed by the kill count
            if (!template.event() && active.progress >= MissionState.required(active, template)) {
                data.missions.remove(active);
                MissionOutcome.cleanup(player.server, active, true);
                pay(player, template, active);
            }
        }
        if (any) HvPlayers.sync(player);
    }

    /** Whether this player's kill counts toward the mission. */
    static boolean counts(ServerPlayer player, ActiveMission active, MissionTemplate template, LivingEntity victim) {
        if (template.objective() != Objective.KILL || template.target() == null
                || !template.target().test(player, victim)) return false;
        // night shift takes no daylight kills
        return !active.has(MissionModifier.NIGHT_SHIFT) || !player.level().isDay();
    }

    /** Pay a template's base reward, without a mission's multipliers. */
    static void pay(ServerPlayer player, MissionTemplate template) {
        pay(player, template, null);
    }

    static void pay(ServerPlayer player, MissionTemplate template, ActiveMission active) {
        HvData data = HvPlayers.data(player);
        // Every payout counts as a completion, the base-reward path included.
        data.completed++;
        // a fast finish scales the payout
        float swift = SwiftBonus.factor(player, active);
        // For example, renown 10 with multiplier 1.5 and swift 1.2 pays round(18.0) = 18.
        int renown = active == null ? template.renown() : Math.round(
                template.renown() * MissionState.renownMultiplier(active) * swift);
        int emeralds = active == null ? template.emeralds() : Math.round(
                template.emeralds() * MissionState.emeraldMultiplier(active) * swift);
        if (emeralds > 0)
            give(player, new ItemStack(Items.EMERALD, Math.min(64, emeralds)));
        if (template.bonus() != null) give(player, new ItemStack(template.bonus()));
        player.displayClientMessage(Component.translatable("reawakening.hv.mission.complete",
                template.title().copy().withStyle(data.faction.format)), false);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.6f, 1.2f);
        HvPlayers.addRenown(player, renown);
        // mastery too, when the Awakened core is present
        grantMastery(player, renown);
        HvPlayers.sync(player);
    }

    /** Mastery scaled off the renown just paid; skipped when the Awakened core is missing. */
    private static void grantMastery(ServerPlayer player, int renown) {
        try {
            // For example, renown 18 grants 40 + 108 = 148 mastery.
            MasterySystem.grant(player, 40.0 + renown * 6.0);
        } catch (LinkageError notLoaded) {
            // Awakened absent: nothing to master with.
        }
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // What doesn't fit in the inventory is dropped at the player.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /** Views of every mission the player holds, personal and party. */
    public static List<MissionView> views(ServerPlayer player) {
        List<MissionView> out = new ArrayList<>();
        for (ActiveMission active : HvPlayers.data(player).missions) {
            MissionTemplate template = MissionCatalog.get(active.template);
            if (template == null) continue;
            if (template.event()) {
                out.add(RaidMissions.view(player, active, template));
            } else if (template.objective() == Objective.CHAIN) {
                // These two chain ids get their own view. Any other chain uses the raid plan view.
                out.add("chain_ring_the_bell".equals(template.id())
                        ? RingBellView.view(player, active, template)
                        : "chain_reclaim_the_village".equals(template.id())
                        ? ReclaimView.view(player, active, template)
                        : RaidPlan.view(player, active, template));
            } else {
                int progress = progress(player, active, template);
                int required = MissionState.required(active, template);
                out.add(MissionViews.build(player, active, template, progress, required,
                        progress >= required, 0));
            }
        }
        out.addAll(PartyMissions.views(player));
        return out;
    }

    /** Cheap change detector so delivery progress re-syncs when the pack changes, not every second. */
    public static int deliverySignature(ServerPlayer player) {
        int hash = 0;
        for (ActiveMission active : HvPlayers.data(player).missions) {
            MissionTemplate template = MissionCatalog.get(active.template);
            if (template != null && template.delivery())
                hash = hash * 31 + progress(player, active, template) + 1;
        }
        for (ActiveMission active : PartyMissions.of(player)) {
            MissionTemplate template = MissionCatalog.get(active.template);
            if (template != null && template.delivery())
                hash = hash * 31 + (player.getInventory().countItem(template.item()) > 0 ? 2 : 1);
        }
        return hash;
    }
}
