package dev.taltenex.reawakening.hv.dialogue;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * One open conversation — the live state the server knows about and mirrors to
 * the client: which player, which entity, which {@link Page} is showing, plus
 * the theme so the screen can match the talker.
 *
 * <p>A {@code Conversation} is created by {@link Dialogues#start} or
 * {@link Dialogues#voice} and discarded by {@link Dialogues#end}.
 */
public final class Conversation {
    public final ServerPlayer player;
    /** May be {@code null} — that is the voice-only case. */
    public final Mob npc;
    /** Who is talking when there is no body to name; {@code null} otherwise. */
    public final Component voice;
    /** {@code Faction.ordinal()}, sent to the client with each page. */
    public final int theme;

    /** The page currently on screen; a click is only meaningful against this. */
    Page page;

    /**
     * Body-backed conversation; voice stays null.
     */
    Conversation(ServerPlayer player, Mob npc, int theme) {
        this(player, npc, null, theme);
    }

    Conversation(ServerPlayer player, Mob npc, Component voice, int theme) {
        this.player = player;
        this.npc = npc;
        this.voice = voice;
        this.theme = theme;
    }

    /**
     * Ignored once this conversation has ended or been replaced by a newer one for the same
     * player.
     */
    public void show(Page page) {
        Dialogues.show(this, page);
    }

    /**
     * A second call, or a call after replacement, does nothing.
     */
    public void end() {
        Dialogues.end(this);
    }
}
