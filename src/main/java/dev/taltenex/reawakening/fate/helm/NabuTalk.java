package dev.taltenex.reawakening.fate.helm;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.hv.dialogue.Conversation;
import dev.taltenex.reawakening.hv.dialogue.Dialogues;
import dev.taltenex.reawakening.hv.dialogue.Page;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * The conversation with Nabu that turns the holder of the Helm of Fate into
 * Doctor Fate. The bonding itself lives in {@link HelmBond}.
 */
public final class NabuTalk {

    /**
     * Prefix shared by every translation key in this dialogue.
     */
    private static final String K = "awakened.fate.nabu.";
    /**
     * Colour for the accepting options; the declining options pass 0.
     */
    private static final int GOLD = 0xF2C230;

    private NabuTalk() {}

    /** Offer the bond for the helm held in {@code hand}. */
    public static void open(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Refuses if the hand no longer holds a helm by the time the dialogue opens.
        if (!stack.is(FateRegistry.HELM_OF_FATE.get())) return;
        // A helm already bound to someone is refused to everyone else.
        if (HelmBond.bearer(stack) != null) {
            player.displayClientMessage(Component.translatable(
                    K + "bound_elsewhere").withStyle(ChatFormatting.GOLD), true);
            return;
        }
        // A player who is already Fate is not offered the bond again.
        if (HelmBond.isFate(player)) {
            player.displayClientMessage(Component.translatable(K + "already")
                    .withStyle(ChatFormatting.GOLD), true);
            return;
        }

        Conversation c = Dialogues.voice(player,
                Component.translatable(K + "name").withStyle(ChatFormatting.GOLD), 0);
        // Any faction other than VILLAIN or HERO, null included, gets the unsworn line.
        Faction f = HvPlayers.faction(player);

        // The closing line depends on the player's faction.
        Page greet = new Page()
                .line(K + "greet")
                .line(K + "offer")
                .line(f == Faction.VILLAIN ? K + "villain"
                        : f == Faction.HERO ? K + "hero" : K + "unsworn");

        // The hand is passed on instead of the stack, so later steps read whatever that hand holds
        // then.
        greet.option(Component.translatable(K + "opt.wear"), GOLD,
                () -> confirm(c, hand));
        greet.option(Component.translatable(K + "opt.keep"), 0,
                () -> c.show(new Page().line(K + "keep").then(c::end)));
        c.show(greet);
    }

    private static void confirm(Conversation c, InteractionHand hand) {
        // Name the power the player holds now, which the bond would replace.
        Component current = current(c.player);

        Page ask = new Page()
                .line(Component.translatable(K + "confirm", current));
        ask.option(Component.translatable(K + "opt.become"), GOLD, () -> {
            // Re-read the held stack at the moment of acceptance.
            ItemStack helm = c.player.getItemInHand(hand);
            // The conversation is ended before the helm moves to the head and the power changes.
            c.end();
            // If the hand no longer holds an unbound helm, bond does nothing and the conversation
            // just closes.
            HelmBond.bond(c.player, helm);
        });
        ask.option(Component.translatable(K + "opt.not_yet"), 0,
                () -> c.show(new Page().line(K + "wait").then(c::end)));
        c.show(ask);
    }

    /** The display name of the player's current power, for Nabu to quote back. */
    private static Component current(ServerPlayer player) {
        String id = PowerService.data(player).powerId();
        // An id that is not in the registry falls back to the no-power text, the same as null.
        Power p = id == null ? null : PowerRegistry.get(id);
        return p == null
                ? Component.translatable(K + "no_power")
                : p.displayName().copy().withStyle(ChatFormatting.AQUA);
    }
}
