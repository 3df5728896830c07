package dev.taltenex.reawakening.hv.people;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.server.GuardPeace;
import dev.taltenex.reawakening.hv.net.DialogueOpenPayload;
import dev.taltenex.reawakening.hv.net.DialogueOption;
import dev.taltenex.reawakening.hv.net.DialogueReplyPayload;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** Shared helpers of the H&V people tests: players at a spot, the guard, and talks. */
final class People {
    /** Guard Villagers' guard, registered as that mod does; reAwakening knows it only by its id. */
    static final EntityType<Guard> GUARD = Registry.register(BuiltInRegistries.ENTITY_TYPE, GuardPeace.GUARD,
            EntityType.Builder.<Guard>of(Guard::new, MobCategory.CREATURE).build("guard"));

    /**
     * Only static helpers; never made.
     */
    private People() {
    }

    /** The Guard Villagers mod's guard (that mod is not stood in). */
    static final class Guard extends PathfinderMob {
        /**
         * Matches the factory EntityType.Builder takes, so Guard::new can build it.
         */
        Guard(EntityType<Guard> type, Level level) {
            super(type, level);
        }
    }

    /** Logs a fresh player in at x, z, with a side set through the project's command ("none" keeps none). */
    static ServerPlayer at(Example boot, String name, String side, double x, double z) {
        ServerPlayer player = boot.login(name);
        // Yaw and pitch 0, so every player starts facing the same way.
        player.moveTo(x + 0.5, 64, z + 0.5, 0F, 0F);
        // No command for "none": a fresh player has no side.
        if (!side.equals("none")) boot.command(player, "reawakened side " + name + " " + side);
        return player;
    }

    /** The player right-clicks the entity, as the host does. */
    static InteractionResult click(ServerPlayer player, Entity target) {
        // Goes through the game mode's interact, as a real right click with the main hand does.
        return player.gameMode.interact(player, target, InteractionHand.MAIN_HAND);
    }

    /** The last dialogue page sent to the player, or null. */
    static DialogueOpenPayload page(ServerPlayer player) {
        List<?> sent = PacketDistributor.sentTo(player);
        // Searches from the end, so later packets of other kinds are skipped.
        for (int i = sent.size() - 1; i >= 0; i--) if (sent.get(i) instanceof DialogueOpenPayload p) return p;
        return null;
    }

    /** Translation keys of a page's lines. */
    static List<String> lines(DialogueOpenPayload page) {
        return page.lines().stream().map(Hv::key).toList();
    }

    /** Translation keys of a page's options. */
    static List<String> options(DialogueOpenPayload page) {
        return page.options().stream().map(o -> Hv.key(o.text())).toList();
    }

    /** Picks the option of the last page whose key ends with {@code end}, as the client's reply. */
    static void pick(ServerPlayer player, String end) {
        // The first option whose key ends with end: "elder.opt.bell" picks the bell, not
        // "elder.opt.bell_locked". If none matches, the error lists the page's options.
        DialogueOption chosen = page(player).options().stream().filter(o -> Hv.key(o.text()).endsWith(end)).findFirst()
                .orElseThrow(() -> new AssertionError("no option " + end + " in " + options(page(player))));
        // The reply carries the option's id, not its text.
        PacketDistributor.receiveFromClient(player, new DialogueReplyPayload(chosen.id()));
    }

    /** The client's "continue" (or any raw reply). */
    static void reply(ServerPlayer player, String raw) {
        // Raw replies seen here: "" continues, "#close" ends, "0" picks the first offer.
        PacketDistributor.receiveFromClient(player, new DialogueReplyPayload(raw));
    }
}
