package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.chain.Captains;
import dev.taltenex.reawakening.hv.server.GuardPeace;
import dev.taltenex.reawakening.hv.server.HvPlayers;
import dev.taltenex.reawakening.hv.server.IllagerTruce;
import dev.taltenex.reawakening.hv.trade.CrewTrading;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.item.NameTagItem;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The right-click router: find who was clicked, decide whether to start a talk,
 * cancel the vanilla interaction so no trade screen opens behind it.
 */
@EventBusSubscriber(modid = "reawakening")
public final class DialogueInteract {
    /** Search radius for the merchant whose trade menu the player has open. */
    private static final double TRADE_REACH = 8.0;

    private DialogueInteract() {}

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // The event fires once per hand. Acting only on the main hand keeps a click from opening
        // two talks.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Mob mob)) return;

        // Name tags, leads and spawn eggs keep their vanilla use.
        ItemStack held = event.getItemStack();
        if (held.getItem() instanceof NameTagItem
                || held.getItem() instanceof LeadItem
                || held.getItem() instanceof SpawnEggItem) return;

        // The client cannot see the server's checks. It cancels vanilla handling for illagers and
        // captains when it believes the player is a villain not being targeted. Whether a talk
        // actually opens is decided on the server.
        if (event.getLevel().isClientSide()) {
            if ((mob instanceof AbstractIllager || CaptainType.is(mob))
                    && HvClientState.myFaction() == Faction.VILLAIN
                    && mob.getTarget() != event.getEntity()) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
            return;
        }
        // Only a server player can hold a conversation.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A mob talks to one player at a time. A second player clicking it gets the vanilla
        // interaction.
        if (player.isSpectator() || Dialogues.talking(mob)) return;

        Faction faction = HvPlayers.faction(player);

        // Each early return below leaves the event uncancelled, so the vanilla interaction goes
        // ahead.
        if (Captains.is(mob)) {
            // Captains talk only to villains they are not fighting and not trading with.
            if (faction != Faction.VILLAIN || mob.getTarget() == player) return;
            if (IllagerTruce.provoked(mob, player)) return;
            if (CrewTrading.busy(mob)) return;
            CaptainTalk.root(Dialogues.start(player, mob, faction.ordinal()));
        } else if (mob instanceof Villager villager) {
            // When the villager cannot talk, the event is left alone and normal trading opens.
            if (!VillagerTalk.canTalk(villager)) return;
            VillagerTalk.root(Dialogues.start(player, villager, faction.ordinal()));
        } else if (GuardPeace.isGuard(mob)) {
            // Sneaking or being targeted by the guard leaves the vanilla interaction alone.
            if (player.isShiftKeyDown() || mob.getTarget() == player) return;
            GuardTalk.root(Dialogues.start(player, mob, faction.ordinal()));
        } else if (mob instanceof WanderingTrader wanderer) {
            // A trader busy with anyone keeps its vanilla trade screen.
            if (wanderer.isTrading()) return;
            TraderTalk.root(Dialogues.start(player, wanderer, faction.ordinal()));
        } else if (mob instanceof AbstractIllager illager) {
            // Checked after captains, which are illagers too.
            if (faction != Faction.VILLAIN || illager.getTarget() == player) return;
            if (IllagerTruce.provoked(illager, player)) return;
            if (CrewTrading.busy(illager)) return;
            IllagerTalk.root(Dialogues.start(player, illager, faction.ordinal()));
        } else {
            // Any other mob keeps its vanilla interaction untouched.
            return;
        }

        // The dialogue IS the interaction. Cancel so no trade opens beneath it.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Leaves an open trade menu for a conversation with the same merchant: a crew
     * member held by {@link CrewTrading} first, otherwise the villager or trader
     * trading with the player. The menu is closed before the talk starts.
     */
    public static void talkFromTrade(ServerPlayer player) {
        if (!(player.containerMenu instanceof MerchantMenu)) return;

        // A crew member held by CrewTrading takes precedence. If it is neither a captain nor an
        // illager, the menu is still closed but no talk starts.
        Mob prompt = CrewTrading.leave(player);
        if (prompt != null) {
            // Closing a merchant menu clears the merchant's trading player. Closing first means
            // the hold that start sets afterwards is not wiped.
            player.closeContainer();
            int faction = HvPlayers.faction(player).ordinal();
            if (Captains.is(prompt)) {
                CaptainTalk.root(Dialogues.start(player, prompt, faction));
            } else if (prompt instanceof AbstractIllager illager) {
                IllagerTalk.root(Dialogues.start(player, illager, faction));
            }
            return;
        }

        AbstractVillager merchant = null;
        // The box grows by TRADE_REACH on every side. If several merchants match, the last one
        // returned wins.
        for (AbstractVillager v : player.level().getEntitiesOfClass(AbstractVillager.class,
                player.getBoundingBox().inflate(TRADE_REACH),
                candidate -> candidate.getTradingPlayer() == player && candidate.isAlive())) {
            merchant = v;
        }
        if (merchant == null) return;
        player.closeContainer();
        int faction = HvPlayers.faction(player).ordinal();
        if (merchant instanceof Villager townsfolk) {
            VillagerTalk.root(Dialogues.start(player, townsfolk, faction));
        } else {
            TraderTalk.root(Dialogues.start(player, merchant, faction));
        }
    }
}
