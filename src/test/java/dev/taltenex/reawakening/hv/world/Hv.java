package dev.taltenex.reawakening.hv.world;

import dev.taltenex.reawakening.example.Example;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** Shared helpers of the Heroes & Villains world tests: sided players and the keys of what they were told. */
final class Hv {
    private Hv() {
    }

    /** Logs a fresh player in and sets its side through the project's command. */
    static ServerPlayer sided(Example boot, String name, String side) {
        ServerPlayer player = boot.login(name);
        boot.command(player, "reawakened side " + name + " " + side);
        return player;
    }

    /** Translation keys of every message the player was told (literals as their text). */
    static List<String> keys(ServerPlayer player) {
        return player.receivedMessages.stream().map(Hv::key).toList();
    }

    private static String key(Component message) {
        return message instanceof MutableComponent m && m.getKey() != null ? m.getKey() : message.getString();
    }
}
