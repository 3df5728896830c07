package dev.taltenex.reawakening.adam.form;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.adam.BlackAdamPower;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.adam.net.AdamFormPayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side form of each Black Adam: whether he is transformed and which god he has picked.
 * Every change is sent to him and to the players tracking him.
 */
@EventBusSubscriber(modid = "reawakening")
public final class AdamForms {

    /** One player's form. */
    public static final class Form {
        /**
         * A new form is untransformed and has Solomon as its god.
         */
        boolean transformed;
        God god = God.SOLOMON;
    }

    /**
     * Keyed by UUID, so the form is tied to the player across respawns.
     */
    private static final Map<UUID, Form> FORMS = new ConcurrentHashMap<>();

    private AdamForms() {}

    public static boolean known(ServerPlayer player) {
        return FORMS.containsKey(player.getUUID());
    }

    public static Form holder(ServerPlayer player) {
        // Creates the entry on first use, so calling this, god() or setTransformed makes the
        // player known.
        return FORMS.computeIfAbsent(player.getUUID(), id -> new Form());
    }

    /** Whether the player holds Black Adam's power, and so may speak the word. */
    public static boolean holds(ServerPlayer player) {
        return BlackAdamPower.ID.equals(PowerService.data(player).powerId());
    }

    public static boolean transformed(ServerPlayer player) {
        Form form = FORMS.get(player.getUUID());
        return form != null && form.transformed;
    }

    public static void setTransformed(ServerPlayer player, boolean transformed) {
        Form form = holder(player);
        // No change sends no packet.
        if (form.transformed == transformed) return;
        form.transformed = transformed;
        sync(player);
    }

    public static God god(ServerPlayer player) {
        return holder(player).god;
    }

    /** The god picked on the wheel; ignored from a player without the power or for an unknown god. */
    public static void pickGod(ServerPlayer player, God god) {
        // A null god is what an unknown wheel id gives.
        if (god == null || !holds(player)) return;
        holder(player).god = god;
        sync(player);
    }

    public static void clear(ServerPlayer player) {
        FORMS.remove(player.getUUID());
        // Sends untransformed with no god, so every client in range drops its copy too.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new AdamFormPayload(player.getId(), false, AdamFormPayload.NONE), new CustomPacketPayload[0]);
    }

    public static void sync(ServerPlayer player) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, payload(player), new CustomPacketPayload[0]);
    }

    private static AdamFormPayload payload(ServerPlayer player) {
        Form form = holder(player);
        // The ordinal is the id God.byId turns back into a god.
        return new AdamFormPayload(player.getId(), form.transformed, form.god.ordinal());
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target
                && event.getEntity() instanceof ServerPlayer watcher
                && known(target)) {
            // Sent only to the new watcher; everyone else already has it.
            PacketDistributor.sendToPlayer(watcher, payload(target), new CustomPacketPayload[0]);
        }
    }
}
