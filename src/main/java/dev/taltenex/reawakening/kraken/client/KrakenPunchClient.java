package dev.taltenex.reawakening.kraken.client;

import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenPunch;
import dev.taltenex.reawakening.kraken.RigFlags;
import dev.taltenex.reawakening.kraken.net.KrakenPunchPayload;
import dev.taltenex.reawakening.kraken.net.KrakenSwingPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The punch's client half. The local wearer's swings animate their own rig directly;
 * other wearers' punches arrive as {@link KrakenPunchPayload}, and the local player's
 * own echo of it is ignored.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class KrakenPunchClient {
    /** Counts local punches; feeds the arm picker. */
    private static int count;

    private KrakenPunchClient() {
    }

    /** A hit on an entity punches with an arm, unless that entity is the one being held. */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // Only the player on this client triggers a local punch.
        if (!(event.getEntity() instanceof LocalPlayer player)) return;
        if (!KrakenGear.wearing(player) || holding(player, event.getTarget())) return;
        // The local punch records the target's id.
        local(player, event.getTarget().getId());
    }

    /** A swing at nothing: tell the server, and punch locally unless someone is held. */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        if (!(event.getEntity() instanceof LocalPlayer player)) return;
        if (!KrakenGear.wearing(player)) return;
        // The swing is always sent; only the local animation is suppressed while holding.
        PacketDistributor.sendToServer(KrakenSwingPayload.INSTANCE);
        if (!holding(player, null)) {
            // -1 means no target.
            local(player, -1);
        }
    }

    /** True while holding someone (HOLDING); with a target, only if it is the held entity. */
    private static boolean holding(LocalPlayer player, Entity target) {
        KrakenClientState.Rig rig = KrakenClientState.get(player.getId());
        // With no target, any held entity counts.
        return RigFlags.has(rig.flags, RigFlags.HOLDING) && (target == null || target.getId() == rig.held);
    }

    /** Plays a punch on the local player's own rig; HOLDING and REACHING change the arm choice. */
    private static void local(LocalPlayer player, int target) {
        KrakenClientState.Rig rig = KrakenClientState.get(player.getId());
        boolean squeezed = RigFlags.has(rig.flags, RigFlags.HOLDING) || RigFlags.has(rig.flags, RigFlags.REACHING);
        // The counter advances on every local punch, so repeated punches cycle arms through the
        // picker.
        KrakenClientState.punch(player.getId(), KrakenPunch.arm(count++, squeezed),
                target, player.level().getGameTime());
    }

    /**
     * Another wearer's punch, played with the arm the server sent. The local player's
     * own echo is ignored: their rig already punched.
     */
    public static void received(KrakenPunchPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // The local wearer's rig already punched in local(); replaying the echo would restart it.
        if (mc.level == null || mc.player == null || payload.player() == mc.player.getId()) return;
        KrakenClientState.punch(payload.player(), payload.arm(), payload.target(), mc.level.getGameTime());
    }
}
