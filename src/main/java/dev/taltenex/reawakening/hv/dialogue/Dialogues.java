package dev.taltenex.reawakening.hv.dialogue;

import dev.taltenex.reawakening.hv.net.DialogueEndPayload;
import dev.taltenex.reawakening.hv.net.DialogueOpenPayload;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The whole conversation middleware: start, route, and end.
 *
 * <p>State is one {@link Conversation} per player. The client receives each
 * {@link Page}'s lines and options; the server keeps the callbacks and runs
 * them when the client replies with an action key.
 *
 * <p>Loose ends handled here:
 * <ul>
 *   <li>the player stays free to walk — {@link #valid} ends the talk when the
 *       npc dies, the player leaves, or the distance grows;</li>
 *   <li>a villager's trading player is held while you talk and released on end.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "reawakening")
public final class Dialogues {
    /** Talk-range cap in blocks. */
    private static final double REACH = 6.0;

    /**
     * Keyed by player UUID, one entry per player. Concurrent so a copy can be taken while entries
     * are removed.
     */
    private static final Map<UUID, Conversation> TALKS = new ConcurrentHashMap<>();

    private Dialogues() {}

    // State

    public static boolean talking(Mob mob) {
        // Linear scan over all open talks. The interact router relies on this to keep a mob in
        // only one talk.
        for (Conversation conversation : TALKS.values()) if (conversation.npc == mob) return true;
        return false;
    }

    // Start / show / end

    /** Open a conversation with {@code npc} and hold it in place. Server-side. */
    public static Conversation start(ServerPlayer player, Mob npc, int theme) {
        // One conversation per player; starting another replaces it (release the old
        // held villager first, or its player would stay stuck to it).
        Conversation previous = TALKS.get(player.getUUID());
        // The old conversation gets no end payload. The new one's first page replaces it on the
        // client, and the old object's show and end calls now do nothing.
        if (previous != null) release(previous);

        Conversation conversation = new Conversation(player, npc, theme);
        TALKS.put(player.getUUID(), conversation);

        // Holding the villager as trading with this player keeps others from trading with it
        // mid-talk. release undoes this.
        if (npc instanceof AbstractVillager villager) villager.setTradingPlayer(player);
        npc.getNavigation().stop();
        return conversation;
    }

    /**
     * Open a conversation that has no body to look at; {@code speaker} names the
     * talker instead of an entity.
     */
    public static Conversation voice(ServerPlayer player, Component speaker, int theme) {
        Conversation previous = TALKS.get(player.getUUID());
        if (previous != null) release(previous);
        Conversation conversation = new Conversation(player, null, speaker, theme);
        TALKS.put(player.getUUID(), conversation);
        return conversation;
    }

    /**
     * Show {@code page}: record it as the conversation's current page (so its
     * callbacks receive clicks) and send the client a copy to render. Server-side.
     */
    static void show(Conversation conversation, Page page) {
        // Callbacks from a replaced or ended conversation cannot overwrite the page of the current
        // one.
        if (TALKS.get(conversation.player.getUUID()) != conversation) return;
        conversation.page = page;
        // Entity id -1 marks a voice-only talk, with the speaker name sent instead. List.copyOf
        // sends a snapshot and rejects null entries.
        PacketDistributor.sendToPlayer(conversation.player, new DialogueOpenPayload(
                conversation.npc != null ? conversation.npc.getId() : -1,
                conversation.npc != null ? conversation.npc.getDisplayName() : conversation.voice,
                false,
                java.util.List.copyOf(page.lines), java.util.List.copyOf(page.options),
                0, conversation.theme));
    }

    static void end(Conversation conversation) {
        // Removes only if this exact conversation is still current. A repeated end, or one for a
        // replaced talk, sends nothing and leaves the newer talk open.
        if (!TALKS.remove(conversation.player.getUUID(), conversation)) return;
        release(conversation);
        PacketDistributor.sendToPlayer(conversation.player, DialogueEndPayload.INSTANCE);
    }

    private static void release(Conversation conversation) {
        // Cleared only if the villager is still held for this player, so a trade that someone else
        // has since taken is not cut.
        if (conversation.npc instanceof AbstractVillager villager
                && villager.getTradingPlayer() == conversation.player) {
            villager.setTradingPlayer(null);
        }
    }

    // Serverbound

    /**
     * Round a click. {@code action} names what was clicked: {@code #close} ends
     * the conversation, any other key runs that option's callback, empty follows
     * {@code next}. An unknown key ends the conversation.
     */
    public static void reply(ServerPlayer player, String action) {
        Conversation conversation = TALKS.get(player.getUUID());
        if (conversation == null) return;
        // Validity is checked again on each click, not only on the tick, so a click after walking
        // away ends the talk.
        if ("#close".equals(action) || !valid(conversation)) {
            end(conversation);
            return;
        }
        Page page = conversation.page;
        // Empty means "continue" (legal only on a page with no options); a key
        // picks the callback. Both resolve here so an unknown key ends cleanly.
        java.lang.Runnable run = action.isEmpty()
                ? (page.hasOptions() ? null : page.next)
                : page.actions.get(action);
        // Ignored rather than ending, so a stray "continue" cannot close a page that is waiting
        // for a choice.
        if (run == null && (action.isEmpty() && page.hasOptions())) return;
        if (run == null) {
            end(conversation);
            return;
        }
        // The callback may call show or end itself.
        run.run();
    }

    /** Voice-only conversations live while the player does; mobbed ones need an NPC in reach. */
    private static boolean valid(Conversation conversation) {
        if (conversation.npc == null) {
            return conversation.player.isAlive() && !conversation.player.hasDisconnected();
        }
        // Compared squared: a REACH of 6 allows up to 36, which is 6 blocks.
        return conversation.player.isAlive()
                && !conversation.player.hasDisconnected()
                && conversation.npc.isAlive()
                && !conversation.npc.isRemoved()
                && conversation.npc.level() == conversation.player.level()
                && conversation.npc.distanceToSqr(conversation.player) <= REACH * REACH;
    }

    // Lifecycle

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (TALKS.isEmpty()) return;
        // Iterates a snapshot because end removes entries during the loop.
        for (Conversation conversation : List.copyOf(TALKS.values())) {
            if (!valid(conversation)) {
                end(conversation);
                continue;
            }
            if (conversation.npc == null) continue;
            // Stopped every tick because AI goals would otherwise start the mob walking again.
            conversation.npc.getNavigation().stop();
            // Keep the talker standing still and turned to the player for the talk's life.
            conversation.npc.getLookControl().setLookAt(
                    conversation.player, 30.0F, 30.0F);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // No end payload is sent since the player is gone. Releasing still frees a held villager.
        Conversation conversation = TALKS.remove(event.getEntity().getUUID());
        if (conversation != null) release(conversation);
    }
}
