package dev.taltenex.reawakening.omega.client;

import com.awakenedmod.awakened.client.AwakenedKeybinds;
import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.client.screen.RadialWheelScreen;

import dev.taltenex.reawakening.omega.minion.MinionOrder;
import dev.taltenex.reawakening.omega.net.DominancePayload;
import dev.taltenex.reawakening.omega.net.MinionOrderPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The thralls' command wheel: a radial wheel opened with the secondary
 * ability key while the Omega Force power is active. Picking an order
 * sends it to the server; the extra dominance slot sends its own packet.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class CommandWheel {

    /** {@link DominancePayload}'s option id, outside the order ids. */
    private static final int DOMINANCE = 100;

    private static boolean wasDown;
    private static MinionOrder current = MinionOrder.FOLLOW;

    private CommandWheel() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        boolean down = AwakenedKeybinds.SECONDARY_ABILITY.isDown();
        boolean press = down && !wasDown; // the false->true EDGE, once per press
        // Updated before any return, so a key held while a screen closes doesn't count as a new
        // press.
        wasDown = down;
        // The wheel never opens over another screen.
        if (!press || mc.player == null || mc.screen != null) return;

        // only for the Omega Force power
        ClientPowerState state = ClientPowerState.get();
        // There is no wheel when no power state is known yet.
        if (state == null || !"omega_force".equals(state.powerId())) return;

        mc.setScreen(create());
    }

    private static RadialWheelScreen create() {
        List<RadialWheelScreen.RadialOption> options = new ArrayList<>();
        // Each option's id is the order's ordinal, and the callback turns it back with byId.
        // DOMINANCE has to stay clear of every ordinal.
        for (MinionOrder order : MinionOrder.values()) {
            options.add(new RadialWheelScreen.RadialOption(texture(order.key), order.color,
                    Component.translatable("awakened.omega.order." + order.key), false,
                    Component.empty(), order == current, order.ordinal(),
                    Component.empty(), true, ItemStack.EMPTY));
        }
        // Dominance always has a slot, but it is locked unless fading
        // thralls are currently known nearby; re-queried on every open.
        boolean canDominate = FadingThralls.any();
        // Locked and not selectable when canDominate is false. It is never shown as the current
        // pick.
        options.add(new RadialWheelScreen.RadialOption(texture("dominance"), 0xFFB01030,
                Component.translatable("awakened.omega.order.dominance"),
                !canDominate,
                Component.translatable("awakened.omega.order.dominance.locked"),
                false, DOMINANCE, Component.empty(), canDominate, ItemStack.EMPTY));

        return new RadialWheelScreen(
                Component.translatable("awakened.omega.order.title"), options,
                id -> {
                    // Dominance sends its own payload and leaves current unchanged.
                    if (id == DOMINANCE) {
                        PacketDistributor.sendToServer(DominancePayload.INSTANCE);
                        return;
                    }
                    // Set as soon as it is picked; it only decides which option is highlighted on
                    // the next open.
                    current = MinionOrder.byId(id);
                    PacketDistributor.sendToServer(new MinionOrderPayload(id));
                },
                AwakenedKeybinds.SECONDARY_ABILITY);
    }

    private static ResourceLocation texture(String key) {
        return ResourceLocation.fromNamespaceAndPath("reawakening",
                "textures/gui/order/" + key + ".png");
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // So the next session's wheel starts with FOLLOW highlighted.
        current = MinionOrder.FOLLOW;
    }
}
